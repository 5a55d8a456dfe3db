/*
 * Lists the quality options of one video inside a dialog the caller passes in. Each row shows a
 * label and a number derived from fembedLabel. A tap sets Constants.IS_FEMBED_URL and then acts on
 * actionType. For "play" it sets IS_FROM_APP and opens VideoViewActivity through an ad helper or
 * an Intent. For "download" it goes through a rewarded or interstitial ad helper, or through
 * Methods.download. The dialog is dismissed afterwards.
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.hd.Activities.VideoViewActivity;
import com.teltator.hd.Models.ModelFembedQuality;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;
import com.teltator.hd.Utils.Methods;

import java.util.ArrayList;

public class AdapterFembedQuality extends RecyclerView.Adapter<AdapterFembedQuality.ViewHolder> {

    private ArrayList<ModelFembedQuality> arrayList;
    private Activity activity;
    /**
     * These defaults are replaced by the constructor's arguments; actionType chooses between play
     * and download on a tap.
     */
    private String actionType = "", postType = "", postTitle = "";
    /**
     * Owned by the caller; this adapter only dismisses it after a quality is picked.
     */
    private Dialog dialog;

    public AdapterFembedQuality(Activity activity, String actionType, String postType, String postTitle, ArrayList<ModelFembedQuality> arrayList, Dialog dialog) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.actionType = actionType;
        this.postType = postType;
        this.postTitle = postTitle;
        this.dialog = dialog;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(activity, R.layout.item_fembed_quality, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        final ModelFembedQuality modelFembedQuality = arrayList.get(position);

        // The label is shown raw and then trimmed in parentheses; for example " 720p" becomes "
        // 720p (720p)".
        viewHolder.txt_server_name.setText(modelFembedQuality.fembedLabel + " (" + modelFembedQuality.fembedLabel.trim() + ")");
        // The label is upper-cased and then every "P" is removed, so "720p" becomes "720P" and
        // then "720".
        viewHolder.txt_server_quality.setText(modelFembedQuality.fembedLabel.toUpperCase().replace("P", ""));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the action check, so it is set even when actionType is neither "play"
                // nor "download".
                Constants.IS_FEMBED_URL = true;

                // For an actionType other than "play" or "download", nothing is opened and the
                // dialog is only dismissed.
                if (actionType.equals("play")) {

                    Constants.IS_FROM_APP = true;

                    if (Constants.ADS_TYPE.equals("google")) {

                        AdmobInterstitialAds.showInterstitialAdsToVideoView(activity, VideoViewActivity.class, postTitle, modelFembedQuality.fembedFile, postTitle);

                    } else if (Constants.ADS_TYPE.equals("facebook")) {

                        new FacebookInterstitialAds(activity).facebookInterstitialAdToVideoView(activity, VideoViewActivity.class, postTitle, modelFembedQuality.fembedFile, postTitle);

                    } else {

                        // The no-ad path passes postTitle as both Name and file_name, with the
                        // chosen quality's file as Url.
                        Intent mIntent = new Intent(activity, VideoViewActivity.class);
                        mIntent.putExtra("Name", postTitle);
                        mIntent.putExtra("Url", modelFembedQuality.fembedFile);
                        mIntent.putExtra("file_name", postTitle);
                        activity.startActivity(mIntent);

                    }

                } else if (actionType.equals("download")) {

                    if (Constants.ADS_TYPE.equals("google")) {

                        // For Google ads, a download goes through a rewarded ad rather than an
                        // interstitial.
                        AdmobInterstitialAds.showRewardedAdToDownload(activity, postTitle, modelFembedQuality.fembedFile, postTitle);

                    } else if (Constants.ADS_TYPE.equals("facebook")) {

                        new FacebookInterstitialAds(activity).facebookInterstitialAdToDownload(activity, postTitle, modelFembedQuality.fembedFile, postTitle);

                    } else {

                        // For ADS_TYPE values other than "google" and "facebook", the download
                        // starts at once with no ad.
                        Methods methods = new Methods();
                        methods.download(activity, modelFembedQuality.fembedFile, postType, postTitle);

                    }
                }

                // Runs after whichever branch ran, so the dialog closes even when the action only
                // starts behind an ad.
                dialog.dismiss();

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_server_name, txt_server_quality;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_server_name = itemView.findViewById(R.id.txt_server_name);
            txt_server_quality = itemView.findViewById(R.id.txt_server_quality);

        }
    }
}
