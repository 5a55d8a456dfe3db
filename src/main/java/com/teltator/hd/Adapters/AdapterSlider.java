/*
 * Feeds a RecyclerView of slider cards from a list of SliderModel, where a null entry becomes a
 * native-ad slot and any other entry becomes a card with a title and an image. getItemViewType
 * picks the row kind from nullness, onCreateViewHolder inflates the matching layout for that kind,
 * and onBindViewHolder fills only the regular cards. Tapping a card opens the movie or series
 * detail screen for the entry's pid, either through the interstitial ad helper chosen by
 * Constants.ADS_TYPE or directly with an Intent.
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.ads.NativeAdLayout;
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Activities.SeriesDetailsActivity;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;

import java.util.ArrayList;

public class AdapterSlider extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private static final int VIEW_ITEM = 0;
    static final int VIEW_NATIVE = 1;

    /**
     * Public and read on every bind, so a caller that adds or removes entries, including null ad
     * slots, has to notify the adapter before the next layout pass.
     */
    public ArrayList<SliderModel> arrayList;

    public AdapterSlider(Activity activity,ArrayList<SliderModel> arrayList){
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        SliderModel post = arrayList.get(position);
        // Null entries are shown as native ad slots
        if (post != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_NATIVE;
        }
    }

    /**
     * viewType comes from getItemViewType, so VIEW_ITEM rows get the card layout and every other
     * value gets the native banner layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            // Inflate the regular item layout
            View view = View.inflate(activity, R.layout.item_slider, null);
            return new AdapterSlider.ViewHolder(view);

        } else {
            // Inflate the ad layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_native_banner, parent, false);
            return new AdapterSlider.NativeViewHolder(view);
        }


    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only card rows are bound; a NativeViewHolder keeps whatever its inflated layout holds.
        if (holder instanceof AdapterSlider.ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

        SliderModel sliderModel = arrayList.get(position);
        // Copied into a final local so the click listener below can read it after binding.
        final String postType = sliderModel.post_type;
        viewHolder.txt_title.setText(sliderModel.title);
        // Glide center-crops the image into img_slider, and shows the launcher foreground icon
        // both while loading and if the load fails.
        Glide.with(activity).load(sliderModel.imagen).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)  .transform(new CenterCrop())
                .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground)).into(viewHolder.img_slider);
        viewHolder.card_slider_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class openNext;
                // Only the exact string "movie" opens the movie screen; any other post type opens
                // the series screen.
                if (postType.equals("movie")){
                    openNext = MoviesDetailActivity.class;
                }else {
                    openNext = SeriesDetailsActivity.class;
                }
                // "google" goes through the AdMob helper and "facebook" through the Facebook
                // helper, each given the target screen and pid; any other ADS_TYPE starts the
                // screen at once with the pid under "postId".
                if (Constants.ADS_TYPE.equals("google"))
                    AdmobInterstitialAds.showInterstitialAdsToPostDetails(activity, openNext,sliderModel.pid);
                else if (Constants.ADS_TYPE.equals("facebook"))
                    new FacebookInterstitialAds(activity).facebookInterstitialAdToPostDetail(activity, openNext,sliderModel.pid);
                else {
                    Intent intent = new Intent(activity, openNext);
                    intent.putExtra("postId", sliderModel.pid);
                    activity.startActivity(intent);
                }

            }
        });
        }
    }

    /**
     * Counts null ad slots too, so ads take positions in the list like cards.
     */
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Binding here uses only the title, image and card views; the other lookups give null if the
     * layout lacks those ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        ImageView img_slider;
        CardView card_slider_item;
        ImageView img_favorite;
        FrameLayout fl_adplaceholder;
        NativeAdLayout nativeAdLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_slider = itemView.findViewById(R.id.img_slider);
            card_slider_item = itemView.findViewById(R.id.card_slider_item);
            img_favorite = itemView.findViewById(R.id.img_favorite);
            fl_adplaceholder = itemView.findViewById(R.id.fl_adplaceholder);
            nativeAdLayout = itemView.findViewById(R.id.native_banner_ad_container);
        }
    }

    /**
     * Holder for null-entry rows; it only looks up the container view, and nothing is bound into
     * it.
     */
    class NativeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_post;

        NativeViewHolder(View itemView) {
            super(itemView);
            item_post = itemView.findViewById(R.id.item_post);
        }
    }

}
