/*
 * Shows movies related to the current one as poster tiles in a RecyclerView, with any null entry
 * shown as a tile that opens the full movie listing. The adapter keeps the caller's list and reads
 * it on every call, so getItemViewType, onCreateViewHolder and onBindViewHolder all agree on which
 * positions are posts and which are the more tile. A poster tap passes its pid toward
 * MoviesDetailActivity, through the interstitial helper chosen by Constants.ADS_TYPE or directly
 * when that value is neither "google" nor "facebook".
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltator.hd.Activities.AllPostActivity;
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;

import java.util.ArrayList;

public class AdapterMoviesRelated extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * VIEW_ITEM marks a non-null model and VIEW_NATIVE marks a null placeholder; both are produced
     * by getItemViewType.
     */
    private static final int VIEW_ITEM = 0;
    static final int VIEW_NATIVE = 1;

    private Activity activity;
        /**
         * This is the caller's own list, not a copy; size and entries are read on each call, so
         * edits by the owner take effect once it notifies the adapter.
         */
        public ArrayList<SliderModel> arrayList;

    public AdapterMoviesRelated(Activity activity, ArrayList<SliderModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_ITEM) {
            // Uses the plain item_post layout with no parent. The layout must define txt_title,
            // img_item and item_post, because ViewHolder looks all three up.
            view = View.inflate(activity, R.layout.item_post, null);
            viewHolder = new ViewHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Passing the parent with attachToRoot false keeps the root's layout params, while the
            // RecyclerView still does the attaching.
            view = layoutInflater.inflate(R.layout.item_post_add_more, parent, false);
            viewHolder = new NativeViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Safe to read fields here because this branch only runs for holders created for
            // non-null entries.
            final SliderModel sliderModel = arrayList.get(position);
            viewHolder.txt_title.setText(sliderModel.title);

            // Glide caches the poster on disk with its automatic strategy and falls back to the
            // launcher foreground icon while loading or on error.
            Glide.with(activity)
                    .load(sliderModel.imagen)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .into(viewHolder.img_item);
            // Replaced on each bind so a reused holder opens the post bound now.
            viewHolder.item_post.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Example: ADS_TYPE "facebook" builds a FacebookInterstitialAds for this
                    // activity and gives it the detail class and pid. Any value other than
                    // "google" or "facebook" starts MoviesDetailActivity with the pid under
                    // "postId".
                    if(Constants.ADS_TYPE.equals("google")) {
                        AdmobInterstitialAds.showInterstitialAdsToPostDetails(activity, MoviesDetailActivity.class, sliderModel.pid);

                    }else if(Constants.ADS_TYPE.equals("facebook")){
                        new FacebookInterstitialAds(activity).facebookInterstitialAdToPostDetail(activity,MoviesDetailActivity.class, sliderModel.pid);
                    }
                    else {
                        Intent intent = new Intent(activity, MoviesDetailActivity.class);
                        intent.putExtra("postId",sliderModel.pid );
                        activity.startActivity(intent);
                    }
                }
            });
        }else {
            ((NativeViewHolder) holder).item_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more tile leads to the complete list filtered with postType "movie".
                    Intent  intent = new Intent(activity, AllPostActivity.class);
                    intent.putExtra("postType","movie");
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for [null, m1], position 0 is VIEW_NATIVE and position 1 is VIEW_ITEM.
        return arrayList.get(position) != null ? VIEW_ITEM : VIEW_NATIVE;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;

        ImageView img_item;
        LinearLayout item_post;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_item = itemView.findViewById(R.id.img_item);
            item_post = itemView.findViewById(R.id.item_post);
        }
    }

    class NativeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_post;
        NativeViewHolder(View view) {
            super(view);
            item_post = view.findViewById(R.id.item_post);
        }
    }
}
