/*
 * Binds a list of posts to a RecyclerView in which each null entry in arrayList becomes a native
 * ad row instead of a post. getItemViewType picks the row kind, and onCreateViewHolder inflates
 * item_post or the native banner layout. onBindViewHolder either fills the title and image and
 * sets a click that opens movie or series details, or loads an ad into the row.
 * Constants.ADS_TYPE, read at bind and click time, chooses Google ads, Facebook ads or plain
 * navigation.
 */
package com.teltator.hd.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAdLayout;
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Activities.SeriesDetailsActivity;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.AdmobNativeAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;
import com.teltator.hd.Utils.FacebookNativeBannerAds;

import java.util.ArrayList;

public class AdapterAllPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private static final int VIEW_ITEM = 0;
    /**
     * Shared with the caller; null entries mark ad rows, and getItemCount counts them along with
     * the posts.
     */
    public ArrayList<SliderModel> arrayList;
    static final int VIEW_NATIVE = 1;


    public AdapterAllPost(Activity activity, ArrayList<SliderModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder =null;
        // Only VIEW_ITEM gets a post holder; every other view type gets the ad holder.
        if (viewType == VIEW_ITEM) {
            View v = View.inflate(activity, R.layout.item_post, null);
            viewHolder = new ViewHolder(v);
        }else {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episodes_native_banner, parent, false);
            viewHolder=new NativeViewHolder(v2);

        }

        return viewHolder;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final SliderModel sliderModel = arrayList.get(position);
            // Taken per bind, so the click listener below opens the post bound to this row, even
            // after the row is rebound.
            final String postType = sliderModel.post_type;

            viewHolder.txt_title.setText(sliderModel.title);

            // The launcher foreground image shows while the poster loads and stays if the load
            // fails.
            Glide.with(activity).load(sliderModel.imagen)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .into(viewHolder.img_item);

            viewHolder.item_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class openNext;
                    // Only "movie" opens MoviesDetailActivity; every other post_type opens
                    // SeriesDetailsActivity.
                    if (postType.equals("movie")) {
                        openNext = MoviesDetailActivity.class;
                    } else {
                        openNext = SeriesDetailsActivity.class;
                    }

                    if(Constants.ADS_TYPE.equals("google")) {
                        AdmobInterstitialAds.showInterstitialAdsToPostDetails(activity, openNext, sliderModel.pid);
                    } else if(Constants.ADS_TYPE.equals("facebook")) {

                        FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(activity);
                        facebookInterstitialAds.facebookInterstitialAdToPostDetail(activity, openNext, sliderModel.pid);

                    } else {
                        // This plain path sends only the postId extra, with no postType.
                        Intent intent = new Intent(activity, openNext);
                        intent.putExtra("postId", sliderModel.pid);
                        activity.startActivity(intent);
                    }
                }
            });


        }else{
            // The native layout holds both ad containers, and only the one for the active network
            // is shown. With any other ADS_TYPE, neither container's visibility changes and no ad
            // is loaded.
            if(Constants.ADS_TYPE.equals("google")) {
                NativeViewHolder nativeViewHolder = (NativeViewHolder) holder;
                nativeViewHolder.fl_adplaceholder.setVisibility(View.VISIBLE);
                nativeViewHolder.nativeAdLayout.setVisibility(View.GONE);
                // A new ad is requested on every bind, so a row that scrolls back into view loads
                // again.
                AdmobNativeAds.loadSmallBanner(activity,nativeViewHolder.fl_adplaceholder);
            } else if(Constants.ADS_TYPE.equals("facebook")) {
                NativeViewHolder nativeViewHolder = (NativeViewHolder) holder;
                nativeViewHolder.fl_adplaceholder.setVisibility(View.GONE);
                nativeViewHolder.nativeAdLayout.setVisibility(View.VISIBLE);
                FacebookNativeBannerAds.loadNativeAd(activity,nativeViewHolder.nativeAdLayout);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad row: for example, [post, null, post] gives item, ad, item.
        if (arrayList.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_NATIVE;
        }
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Views of one post row; item_post is the area that takes the click.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        ImageView img_item;
        LinearLayout item_post;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title=itemView.findViewById(R.id.txt_title);
            img_item=itemView.findViewById(R.id.img_item);
            item_post=itemView.findViewById(R.id.item_post);

        }
    }
    /**
     * Holds both containers from item_episodes_native_banner, one for each ad network.
     */
    class NativeViewHolder extends RecyclerView.ViewHolder {
        FrameLayout fl_adplaceholder;
        NativeAdLayout nativeAdLayout;
        NativeViewHolder(View v) {
            super(v);
            fl_adplaceholder = itemView.findViewById(R.id.fl_adplaceholder);
            nativeAdLayout = itemView.findViewById(R.id.native_banner_ad_container);
        }
    }
}
