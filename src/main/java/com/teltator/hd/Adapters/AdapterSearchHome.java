/*
 * Shows search results from the home screen as movie and series tiles in a RecyclerView and opens
 * the right detail screen on tap. The constructor takes a Dialog together with the activity and
 * the result list and keeps all three in fields. getItemViewType separates null entries from
 * models for onCreateViewHolder. onBindViewHolder fills every row as a post tile and starts
 * MoviesDetailActivity or SeriesDetailsActivity, depending on the post type, with no ad step.
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.app.Dialog;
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
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Activities.SeriesDetailsActivity;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;

import java.util.ArrayList;

public class AdapterSearchHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 0;
    static final int VIEW_NATIVE = 1;

    private Activity activity;
        /**
         * Shares the caller's list rather than copying it, so getItemCount and binding always see
         * its current contents.
         */
        public ArrayList<SliderModel> arrayList;
    private Dialog dialog;

    public AdapterSearchHome(Activity activity, ArrayList<SliderModel> arrayList, Dialog dialog) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_ITEM) {
            // No parent is passed, so item_post's root layout params are not resolved against the
            // RecyclerView. The holder expects txt_title, img_item and item_post in this layout.
            view = View.inflate(activity, R.layout.item_post, null);
            viewHolder = new ViewHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated with the parent and attachToRoot false, so the root's layout params are
            // kept and the RecyclerView attaches the row.
            view = layoutInflater.inflate(R.layout.item_post_add_more, parent, false);
            viewHolder = new NativeViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Every bound holder is treated as a post tile, so positions reaching this method are
            // expected to hold non-null models.
            final ViewHolder viewHolder = (ViewHolder) holder;
            final SliderModel sliderModel = arrayList.get(position);
            // Captured in a final local so the click listener can choose the target screen.
            final String post_type = sliderModel.post_type;
            viewHolder.txt_title.setText(sliderModel.title);

            Glide.with(activity)
                    .load(sliderModel.imagen)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .into(viewHolder.img_item);
            // Bound afresh each time so a reused holder's tap follows the model it displays now.
            viewHolder.item_post.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Class openNext;
                    // Only the exact string "movie" leads to MoviesDetailActivity. For example,
                    // "serie" or "tv" both open SeriesDetailsActivity.
                    if (post_type.equals("movie")) {
                        openNext = MoviesDetailActivity.class;
                    } else {
                        openNext = SeriesDetailsActivity.class;
                    }
                    Intent intent = new Intent(activity, openNext);
                    intent.putExtra("postId", sliderModel.pid);
                    activity.startActivity(intent);
                }
            });

    }

    @Override
    public int getItemViewType(int position) {
        // Example: for [s1, null], position 0 is VIEW_ITEM and position 1 is VIEW_NATIVE.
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
