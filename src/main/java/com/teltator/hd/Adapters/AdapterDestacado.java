/*
 * Shows featured posts as a row of circular thumbnails and, on a tap, a full-screen story-style
 * dialog over a blurred snapshot of activity_view. showDialog builds the dialog once, then
 * updateDialog fills it with the post at a position and starts a ten-second CountDownTimer. When
 * the timer ends, or the user swipes left or right, updateDialog runs again for the next or
 * previous non-null entry found by nextPost. Swiping up opens that post's details screen, through
 * an interstitial when Constants.ADS_TYPE names an ad network. Null entries in arrayList are
 * placeholder rows that are never bound, and the dialog skips them.
 */
package com.teltator.hd.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Activities.SeriesDetailsActivity;
import com.teltator.hd.Interfaces.SwipeActions;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;
import com.teltator.hd.Utils.SwipeGestureDetector;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class AdapterDestacado extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for null entries; those rows show item_post_add_more and onBindViewHolder leaves
     * them unbound.
     */
    static final int VIEW_NATIVE = 1;
    /**
     * The dialog reads from it by position.
     */
    public ArrayList<SliderModel> arrayList;
    private Activity activity;
    private static final int VIEW_ITEM = 0;
    /**
     * Replaced on every updateDialog call, and the touch listener reads it when a touch arrives,
     * so touches always drive the detector for the post on screen.
     */
    private GestureDetectorCompat gestureDetectorCompat;
    private SwipeGestureDetector swipeGestureDetector;
    Lifecycle lifecycle;
    /**
     * The view captured and blurred as the dialog's backdrop.
     */
    private View activity_view;


    public AdapterDestacado(Activity activity, ArrayList<SliderModel> arrayList, Lifecycle lifecycle, View activity_view) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.lifecycle = lifecycle;
        this.activity_view = activity_view;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder =null;
        if (viewType == VIEW_ITEM) {
            View v = View.inflate(activity, R.layout.item_destacado, null);
            viewHolder = new ViewHolder(v);
        }else {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_add_more, parent, false);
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

            viewHolder.txt_title.setText(sliderModel.title);

            Glide.with(activity).load(sliderModel.imagen)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(6, activity.getResources().getColor(R.color.gradientCenter))))
                    .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .into(viewHolder.img_item);

            viewHolder.img_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is the adapter position at bind time, so the dialog starts from the
                    // tapped entry.
                    showDialog(position);
                }
            });


        }
    }

    private void showDialog(int position) {

        Log.e("SLIDER_DATE0", String.valueOf(position));
        final Dialog dialog = new Dialog(activity, R.style.FullScreeDialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_destacado, null);
            dialog.setContentView(dialogView);

        ImageView close = dialogView.findViewById(R.id.close_dialog);
        TextView txt_title = dialogView.findViewById(R.id.txt_title);
        TextView txt_type = dialogView.findViewById(R.id.txt_type);
        ImageView img_item = dialogView.findViewById(R.id.img_item);
        ImageView img_item_background = dialogView.findViewById(R.id.img_item_background);
        ProgressBar progress_time = dialogView.findViewById(R.id.progress_time);
        RelativeLayout rl_item = dialogView.findViewById(R.id.rl_item);
        ImageView img_blured_background = dialogView.findViewById(R.id.img_blured_background);

        // Blurred snapshot of the screen behind the dialog
        Glide.with(activity)
                .load(Constants.loadBitmapFromView(activity_view,activity))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25,2)))
                .into(img_blured_background);

        // Dismissing also fires the dismiss listener set in updateDialog, which stops the running
        // timer.
        close.setOnClickListener(v -> dialog.dismiss());

        // The snapshot above is taken once per opening; updateDialog only changes the views for
        // each post, so the backdrop stays the same while moving between posts.
        updateDialog(txt_title,txt_type,img_item,position,img_item_background,dialog,progress_time,rl_item);

        dialog.show();
    }

    private void updateDialog(TextView txt_title, TextView txt_type, ImageView img_item, int position, ImageView img_item_background, Dialog dialog, ProgressBar progress_time, RelativeLayout rl_item) {

        final SliderModel sliderModel = arrayList.get(position);
        // Counts down ten seconds with a tick about every 10 ms. onTick gets the milliseconds
        // left, for example 4000 after six seconds, and writes that value straight into the
        // progress bar.
        CountDownTimer mCountDownTimer = new CountDownTimer(10000, 10) {
            @Override
            public void onTick(long mTimeLeft) {
                progress_time.setProgress((int) mTimeLeft);
            }

            @Override
            public void onFinish() {
                cancel();
                // When the timer ends, the dialog moves to the next post, passing native rows;
                // after the last post it dismisses the dialog.
                int next = nextPost(position, 1);
                if(next != -1){
                    // Each call builds its own timer, dismiss listener and gesture detector for
                    // the new position; this timer has already finished, so only the new one runs.
                    updateDialog(txt_title,txt_type,img_item,next,img_item_background,dialog,progress_time,rl_item);
                }else{
                    dialog.dismiss();
                }
            }
        };

        // A Dialog keeps a single dismiss listener, so the registration that follows replaces the
        // previous entry's; for that reason every move to another post cancels its own timer
        // first.
        mCountDownTimer.start();
        // Closing the dialog, by its button or by back, stops the timer of the entry shown.
        dialog.setOnDismissListener(d -> mCountDownTimer.cancel());

        swipeGestureDetector = new SwipeGestureDetector(new SwipeActions() {
            @Override
            public void onSwipeLeft() {
                // Swiping left goes forward and does nothing on the last post. Swiping right goes
                // back and does nothing on the first.
                int next = nextPost(position, 1);
                if(next != -1){
                    // Cancelling first keeps this timer's onFinish from advancing again while the
                    // new entry's timer runs.
                    mCountDownTimer.cancel();
                    updateDialog(txt_title,txt_type,img_item,next,img_item_background,dialog,progress_time,rl_item);
                }
            }

            @Override
            public void onSwipeRight() {
                int previous = nextPost(position, -1);
                if(previous != -1){
                    mCountDownTimer.cancel();
                    updateDialog(txt_title,txt_type,img_item,previous,img_item_background,dialog,progress_time,rl_item);
                }
            }

            @Override
            public void onSwipeUp() {

                // Stopped before leaving, so the dialog cannot advance while the details screen
                // starts.
                mCountDownTimer.cancel();
                final Class openNext;
                // sliderModel is the entry this call showed, so the swipe opens the post on
                // screen; only "movie" goes to MoviesDetailActivity.
                if(sliderModel.post_type.equals("movie")){
                    openNext = MoviesDetailActivity.class;
                }else{
                    openNext = SeriesDetailsActivity.class;
                }

                if(Constants.ADS_TYPE.equals("google")){
                    AdmobInterstitialAds.showInterstitialAdsToPostDetails(activity,openNext,sliderModel.pid);
                }else if(Constants.ADS_TYPE.equals("facebook")) {

                    FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(activity);
                    facebookInterstitialAds.facebookInterstitialAdToPostDetail(activity,openNext,sliderModel.pid);

                }else{
                    Intent intent = new Intent(activity, openNext);
                    intent.putExtra("postId", sliderModel.pid);
                    activity.startActivity(intent);
                }
                // Closing the dialog after starting the next screen means back from details
                // returns to the list, not the dialog.
                dialog.dismiss();

            }

            @Override
            public void onSwipeDown() {

            }
        });
        // Wraps swipeGestureDetector so the touch events fed in below reach its callbacks.
        gestureDetectorCompat = new GestureDetectorCompat(activity, swipeGestureDetector);


        img_item_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
                // Returning true keeps the rest of the touch sequence coming here after
                // ACTION_DOWN, which the detector needs to see a whole swipe.
                return true;
            }
        });

        txt_title.setText(sliderModel.title);
        // Any post_type other than "movie" is labelled "Serie".
        txt_type.setText(sliderModel.post_type.equals("movie")?"Pelicula":"Serie");

        Glide.with(activity).load(sliderModel.imagen)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(6, activity.getResources().getColor(R.color.gradientCenter))))
                .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                .into(img_item);

        // The same image, uncropped, fills the background view, which is also the view that takes
        // the swipes.
        Glide.with(activity).load(sliderModel.imagen)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                .into(img_item_background);

        // Restarts the fade on every update, so each new entry fades in.
        rl_item.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.fade_animation));

    }

    /**
     * The position of the nearest post from position in the step's direction, passing the null
     * entries of native rows; -1 when there is none.
     */
    private int nextPost(int position, int step) {
        // Walks from position+step until it leaves the list: for [A, null, B], nextPost(0, 1)
        // skips index 1 and returns 2, and nextPost(2, 1) reaches 3 and returns -1.
        for (int next = position + step; next >= 0 && next < arrayList.size(); next += step) {
            if (arrayList.get(next) != null) {
                return next;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {

        // Null entries become VIEW_NATIVE rows, and posts become VIEW_ITEM rows.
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
     * Holds one thumbnail row; img_item takes the tap that opens the dialog.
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
     * Only looks up item_post; binding leaves these rows as inflated.
     */
    class NativeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_post;
        NativeViewHolder(View v) {
            super(v);
            item_post=itemView.findViewById(R.id.item_post);
        }
    }
}
