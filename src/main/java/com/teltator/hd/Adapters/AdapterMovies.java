/*
 * Renders a grid or row of movie posts in a RecyclerView, each as a poster tile with its title,
 * and turns any null list entry into a tile that opens the full movie listing. getItemViewType
 * picks the row kind from whether the entry is null, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the row and attaches its click handler. A poster tap is
 * routed by Constants.ADS_TYPE: "google" and "facebook" hand MoviesDetailActivity and the post's
 * pid to the matching interstitial helper, and any other value opens the detail screen directly.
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

public class AdapterMovies extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and compared in onCreateViewHolder; any value other
     * than VIEW_ITEM gets the more-tile layout.
     */
    private static final int VIEW_ITEM = 0;
    static final int VIEW_NATIVE = 1;

    private Activity activity;
        /**
         * Holds the caller's list itself, not a copy, and getItemCount and binding read it live,
         * so the owner's later edits show after it notifies the adapter. A null entry stands for
         * the more tile.
         */
        public ArrayList<SliderModel> arrayList;

    public AdapterMovies(Activity activity, ArrayList<SliderModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_ITEM) {
            // Inflated with no parent, so the root's XML layout params are not resolved against
            // the RecyclerView. item_post_home must contain txt_title, img_item and item_post for
            // the holder lookups.
            view = View.inflate(activity, R.layout.item_post_home, null);
            viewHolder = new ViewHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent with attachToRoot false, which keeps the root's layout
            // params while leaving the RecyclerView to attach the row itself.
            view = layoutInflater.inflate(R.layout.item_post_add_more, parent, false);
            viewHolder = new NativeViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Only non-null entries reach this branch, since getItemViewType gives them VIEW_ITEM
            // and onCreateViewHolder builds a ViewHolder for that type.
            final SliderModel sliderModel = arrayList.get(position);
            viewHolder.txt_title.setText(sliderModel.title);

            // The launcher foreground icon is shown while the poster loads and again if the load
            // fails.
            Glide.with(activity)
                    .load(sliderModel.imagen)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .into(viewHolder.img_item);
            // Set again on every bind so a recycled holder's listener targets the model bound now,
            // not the one it showed before.
            viewHolder.item_post.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Example: with ADS_TYPE "google", the AdMob helper receives
                    // MoviesDetailActivity and the pid. With a value such as "none", neither ad
                    // branch matches and the detail screen starts at once with the pid under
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
        } else {
            ((NativeViewHolder) holder).item_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null entries open the full listing with postType "movie".
                    Intent  intent = new Intent(activity, AllPostActivity.class);
                    intent.putExtra("postType","movie");
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for the list [m1, m2, null], positions 0 and 1 give VIEW_ITEM and position 2
        // gives VIEW_NATIVE, so the last row becomes the more tile.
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
