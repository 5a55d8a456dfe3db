/*
 * Shows one season's episodes in a RecyclerView, with native ad rows wherever the list holds null.
 * Each episode row shows its title, an "Episodio N" label, an icon loaded by Glide and a watched
 * icon. DatabaseHandler tracks the watched state under the viewed_episodes key, and the icon's
 * tint shows it. Tapping the row or the download icon first copies this adapter's list into the
 * static arrayList. It then opens SelectServersActivity, through an Admob or Facebook interstitial
 * helper or a direct Intent, with action "play" or "download" and the row position. That position
 * indexes the list that getEpisodeLinks reads, so the copy must happen before the launch. When
 * Constants.VERIFICATION_STATUS is set, these tap handlers are attached only if
 * Constants.isNotBotLicence passes.
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.JsonArray;
import com.teltator.hd.Activities.SelectServersActivity;
import com.teltator.hd.Database.DatabaseHandler;
import com.teltator.hd.Models.ModelEpisodes;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.AdmobNativeAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;
import com.teltator.hd.Utils.FacebookNativeBannerAds;

import java.util.ArrayList;

public class AdapterEpisodes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Key passed to every DatabaseHandler call here, so the watched set is stored and looked up
     * under this one name.
     */
    private static final String VIEWED_EPISODES = "viewed_episodes";

    private Activity activity;
    /**
     * The list is static so getEpisodeLinks can reach it without an instance; a tap on an
     * episode or its download icon sets it to that adapter's own season list.
     */
    public static ArrayList<ModelEpisodes> arrayList;
    /**
     * The list this instance binds, kept per adapter; null entries are ad slots rather than
     * episodes, and the static arrayList only points at it after a tap.
     */
    private final ArrayList<ModelEpisodes> episodes;
    /**
     * Built from the activity in the constructor and used for every watched-state read and write
     * in this adapter.
     */
    private DatabaseHandler databaseHandler;

    public AdapterEpisodes(Activity activity, ArrayList<ModelEpisodes> arrayList) {
        this.activity = activity;
        this.episodes = arrayList;
        databaseHandler = new DatabaseHandler(activity);
    }

    /**
     * Returns the enlaces of the episode at position in the list of the adapter tapped last;
     * throws if no episode has been tapped yet or the position is out of range, and a null entry
     * (an ad slot) throws too.
     */
    public static JsonArray getEpisodeLinks(int position) {
        return arrayList.get(position).enlaces;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType, so non-null entries get the episode layout and
        // every other value falls to the ad layout.
        if (viewType == VIEW_ITEM) {
            // Inflated with no parent, so the root's XML layout width and height are not applied;
            // the ad row instead inflates against the parent with attachToRoot false.
            View view = View.inflate(activity, R.layout.item_episode, null);
            viewHolder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episodes_native_banner, parent, false);
            viewHolder = new NativeViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * The two values returned by getItemViewType; only VIEW_ITEM is compared when holders are
     * created.
     */
    static final int VIEW_NATIVE = 1;
    private static final int VIEW_ITEM = 0;

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Safe to index without a null check because only non-null entries are reported as
            // VIEW_ITEM and so get this holder type.
            final ModelEpisodes modelEpisodes = episodes.get(position);

            viewHolder.txt_episode_name.setText(modelEpisodes.episodeTitle);
            // For example, episodeNumber 3 is shown as "Episodio 3".
            viewHolder.txt_episode_number.setText("Episodio " + modelEpisodes.episodeNumber);

            // Center-crops and then rounds corners by 15 pixels; the launcher foreground icon is
            // shown both while loading and if the load fails.
            Glide.with(activity)
                    .load(modelEpisodes.episodeIcon)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(15))
                    .placeholder(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .error(activity.getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .into(viewHolder.img_episode_icon);

            // The tint is set on every bind because holders are recycled and would otherwise keep
            // the previous episode's state; accent means watched, primary text colour means not
            // watched.
            if (databaseHandler.isContentSaved(modelEpisodes.episodeId, VIEWED_EPISODES)) {
                viewHolder.img_watched.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            } else {
                viewHolder.img_watched.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);
            }

            //to add to db...
            final ContentValues values = new ContentValues();
            // Holds only the content_id column; one instance is built per bind and shared by every
            // click listener below for this episode.
            values.put("content_id", modelEpisodes.episodeId);

            //toggles the watched state and its icon...
            viewHolder.img_watched.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The state is read again from the database on each click rather than cached,
                    // so it also reflects a watch recorded by tapping the row.
                    if (!databaseHandler.isContentSaved(modelEpisodes.episodeId, VIEWED_EPISODES)) {

                        databaseHandler.addToDb(values, null, VIEWED_EPISODES);
                        viewHolder.img_watched.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

                    } else {

                        databaseHandler.removeSavedContent(modelEpisodes.episodeId, VIEWED_EPISODES);
                        viewHolder.img_watched.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);

                    }
                }
            });

            // When verification is on, the handlers are attached only after the licence check;
            // otherwise the else branch attaches the same handlers with no check.
            if (Constants.VERIFICATION_STATUS) {

                // If this check fails, no listeners are attached in this bind and the download
                // icon's visibility is not changed here.
                if (Constants.isNotBotLicence(activity)) {

                    viewHolder.ln_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Must run before the launch below, since the passed position is only
                            // meaningful against this adapter's list once getEpisodeLinks reads
                            // it.
                            arrayList = episodes;

                            // Opening an episode marks it watched; an already watched episode
                            // stays watched.
                            if (!databaseHandler.isContentSaved(modelEpisodes.episodeId, VIEWED_EPISODES)) {

                                databaseHandler.addToDb(values, null, VIEWED_EPISODES);
                                viewHolder.img_watched.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

                            }

                            // ADS_TYPE picks the path: "google" and "facebook" go through an
                            // interstitial helper, and any other value opens the screen directly
                            // with no ad.
                            if (Constants.ADS_TYPE.equals("google")) {

                                // The title puts the number before the season; for example
                                // serieTitle "Show", episodeNumber 3 and episodeSeason 1 give
                                // "Show 3X1".
                                AdmobInterstitialAds.showInterstitialAdsToServerList(activity, SelectServersActivity.class,"","serie", "play",
                                        modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason,position);

                            } else if (Constants.ADS_TYPE.equals("facebook")) {

                                FacebookInterstitialAds interstitialAds = new FacebookInterstitialAds(activity);
                                interstitialAds.facebookInterstitialAdToServerList(activity, SelectServersActivity.class, "","serie", "play",
                                        modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason, position);

                            } else {

                                // The no-ad path passes the same values as the helpers: an empty
                                // postId, postType "serie", action "play", the title and the
                                // position.
                                Intent mIntent = new Intent(activity, SelectServersActivity.class);
                                mIntent.putExtra("postId", "");
                                // Intent extras are keyed by name, so the later put of position
                                // replaces this 0 with the row's adapter position.
                                mIntent.putExtra("position",0);
                                mIntent.putExtra("postType", "serie");
                                mIntent.putExtra("actionType", "play");
                                mIntent.putExtra("postTitle", modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason);
                                mIntent.putExtra("position", position);
                                activity.startActivity(mIntent);

                            }
                        }
                    });

                    // The download icon is made visible only in the two branches that attach its
                    // handler.
                    viewHolder.img_episode_download.setVisibility(View.VISIBLE);

                    viewHolder.img_episode_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the list for the same reason as a row tap, but a download
                            // does not mark the episode as watched.
                            arrayList = episodes;

                            // Same three-way ADS_TYPE choice as the row tap, with action
                            // "download" in place of "play".
                            if (Constants.ADS_TYPE.equals("google")) {

                                AdmobInterstitialAds.showInterstitialAdsToServerList(activity, SelectServersActivity.class,"","serie", "download",
                                        modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason,position);

                            } else if (Constants.ADS_TYPE.equals("facebook")) {

                                FacebookInterstitialAds interstitialAds = new FacebookInterstitialAds(activity);
                                interstitialAds.facebookInterstitialAdToServerList(activity, SelectServersActivity.class, "", "serie", "download",
                                        modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason,position);

                            } else {

                                Intent mIntent = new Intent(activity, SelectServersActivity.class);
                                mIntent.putExtra("postId", "");
                                // As with the play path, the later put of position replaces this
                                // 0.
                                mIntent.putExtra("position",0);
                                mIntent.putExtra("postType", "serie");
                                mIntent.putExtra("actionType", "download");
                                mIntent.putExtra("postTitle", modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason);
                                mIntent.putExtra("position", position);
                                activity.startActivity(mIntent);

                            }
                        }
                    });

                }

            } else {

                // With verification off, the same row and download handlers are attached
                // unconditionally.
                viewHolder.ln_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before launching so getEpisodeLinks indexes this season's list with
                        // the passed position.
                        arrayList = episodes;

                        if (!databaseHandler.isContentSaved(modelEpisodes.episodeId, VIEWED_EPISODES)) {

                            databaseHandler.addToDb(values, null, VIEWED_EPISODES);
                            viewHolder.img_watched.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

                        }

                        if (Constants.ADS_TYPE.equals("google")) {

                            AdmobInterstitialAds.showInterstitialAdsToServerList(activity, SelectServersActivity.class,"","serie", "play",
                                    modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason,position);

                        } else if (Constants.ADS_TYPE.equals("facebook")) {

                            FacebookInterstitialAds interstitialAds = new FacebookInterstitialAds(activity);
                            interstitialAds.facebookInterstitialAdToServerList(activity, SelectServersActivity.class, "","serie", "play",
                                    modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason, position);

                        } else {

                            Intent mIntent = new Intent(activity, SelectServersActivity.class);
                            mIntent.putExtra("postId", "");
                            // Replaced by the later put of position.
                            mIntent.putExtra("position",0);
                            mIntent.putExtra("postType", "serie");
                            mIntent.putExtra("actionType", "play");
                            mIntent.putExtra("postTitle", modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason);
                            mIntent.putExtra("position", position);
                            activity.startActivity(mIntent);

                        }
                    }
                });

                // Made visible unconditionally in this branch.
                viewHolder.img_episode_download.setVisibility(View.VISIBLE);

                viewHolder.img_episode_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before launching for the same reason as the row tap.
                        arrayList = episodes;

                        if (Constants.ADS_TYPE.equals("google")) {

                            AdmobInterstitialAds.showInterstitialAdsToServerList(activity, SelectServersActivity.class,"","serie", "download",
                                    modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason,position);

                        } else if (Constants.ADS_TYPE.equals("facebook")) {

                            FacebookInterstitialAds interstitialAds = new FacebookInterstitialAds(activity);
                            interstitialAds.facebookInterstitialAdToServerList(activity, SelectServersActivity.class, "", "serie", "download",
                                    modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason,position);

                        } else {

                            Intent mIntent = new Intent(activity, SelectServersActivity.class);
                            mIntent.putExtra("postId", "");
                            // Replaced by the later put of position.
                            mIntent.putExtra("position",0);
                            mIntent.putExtra("postType", "serie");
                            mIntent.putExtra("actionType", "download");
                            mIntent.putExtra("postTitle", modelEpisodes.serieTitle + " " + modelEpisodes.episodeNumber + "X" + modelEpisodes.episodeSeason);
                            mIntent.putExtra("position", position);
                            activity.startActivity(mIntent);

                        }
                    }
                });

            }

        } else {

            // The ad row shows only the container for the active network and hides the other; for
            // any other ADS_TYPE both keep their inflated visibility and no ad is loaded.
            if (Constants.ADS_TYPE.equals("google")) {

                // The cast holds because onCreateViewHolder creates a NativeViewHolder for every
                // holder that is not the episode ViewHolder.
                NativeViewHolder nativeViewHolder = (NativeViewHolder) holder;

                nativeViewHolder.fl_adplaceholder.setVisibility(View.VISIBLE);
                nativeViewHolder.nativeAdLayout.setVisibility(View.GONE);

                // The Admob small banner is loaded into the frame placeholder made visible just
                // above.
                AdmobNativeAds.loadSmallBanner(activity, nativeViewHolder.fl_adplaceholder);

            } else if (Constants.ADS_TYPE.equals("facebook")) {

                NativeViewHolder nativeViewHolder = (NativeViewHolder) holder;

                nativeViewHolder.fl_adplaceholder.setVisibility(View.GONE);
                nativeViewHolder.nativeAdLayout.setVisibility(View.VISIBLE);

                // The Facebook native banner is loaded into the NativeAdLayout made visible just
                // above.
                FacebookNativeBannerAds.loadNativeAd(activity, nativeViewHolder.nativeAdLayout);

            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list marks an ad slot; any other entry is an episode row.
        return (episodes.get(position) != null ? VIEW_ITEM : VIEW_NATIVE);
    }

    @Override
    public int getItemCount() {
        // The count includes the null ad slots, so positions passed to getEpisodeLinks index this
        // same mixed list.
        return episodes.size();
    }

    /**
     * Looks up the episode row's views once per holder so binding only sets values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_episode_name, txt_episode_number;
        ImageView img_episode_icon, img_watched, img_episode_download;
        LinearLayout ln_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_episode_name = itemView.findViewById(R.id.txt_episode_name);
            txt_episode_number = itemView.findViewById(R.id.txt_episode_number);
            img_episode_icon = itemView.findViewById(R.id.img_episode_icon);
            img_watched = itemView.findViewById(R.id.img_watched);
            img_episode_download = itemView.findViewById(R.id.img_episode_download);
            ln_item = itemView.findViewById(R.id.ln_item);

        }
    }

    /**
     * Holds both ad containers; onBindViewHolder decides which one is shown from ADS_TYPE.
     */
    class NativeViewHolder extends RecyclerView.ViewHolder {

        NativeAdLayout nativeAdLayout;
        FrameLayout fl_adplaceholder;

        NativeViewHolder(@NonNull View itemView) {
            super(itemView);

            fl_adplaceholder = itemView.findViewById(R.id.fl_adplaceholder);
            nativeAdLayout = itemView.findViewById(R.id.native_banner_ad_container);

        }
    }
}
