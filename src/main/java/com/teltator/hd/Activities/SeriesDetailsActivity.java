/*
 * Loads one series from the remote API and shows its title, description, genres, blurred backdrop,
 * poster, a favourite toggle and one tab per season. onCreate binds the views and, when the
 * launching intent has extras, calls getPostData with "serie/post-" plus the postId extra.
 * getPostData shows the loading overlay, fetches the post and parses it into the shared jsonObject
 * field, which the favourite listener reads again at click time. It then fills the views, adds the
 * season tabs and only afterwards calls setUpViewPager, because the pager adapter takes its page
 * count from the number of tabs. A failed request or a parse error switches the overlay to a retry
 * state whose button calls getPostData again with the same endpoint.
 */
package com.teltator.hd.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teltator.hd.Database.DatabaseHandler;
import com.teltator.hd.Fragments.DynamicSeriesFragment;
import com.teltator.hd.Models.ModelStreamServers;
import com.teltator.hd.R;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.CustomViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SeriesDetailsActivity extends AppCompatActivity {
    ActionBar actionBar;
    Toolbar toolbar;
    private TextView txt_post_title, txt_post_subtitle, txt_post_title_2, txt_post_desc, txt_post_direction, txt_post_cast, txt_loading;
    private RelativeLayout rl_loading;
    private LinearLayout ln_share, ln_favorito, ln_retry;
    private ImageView imgBackground, img_favorite, img_back_0, img_back_1, img_poster;
    private LottieAnimationView animation_view;
    private TabLayout tabs;
    private CustomViewPager viewPager;
    /**
     * Last parsed post; the favourite click listener reads its ID, title, type and photo when
     * clicked, not when the listener is set.
     */
    JsonObject jsonObject;
    private DatabaseHandler databaseHandler;
    /**
     * Index of the page the pager last reported as selected; setUpViewPager selects the tab at
     * this index.
     */
    int tabPosition;
    private ArrayList<ModelStreamServers> arrayListStreamServers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen insets, under the system
        // bars.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_series);

        databaseHandler = new DatabaseHandler(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow this enables is handled by onSupportNavigateUp, which behaves like back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        rl_loading = findViewById(R.id.rl_loading);
        ln_retry = findViewById(R.id.ln_retry);
        ln_share = findViewById(R.id.ln_share);
        ln_favorito = findViewById(R.id.ln_favorito);
        imgBackground = findViewById(R.id.imgBackground);
        img_favorite = findViewById(R.id.img_favorite);
        img_back_1 = findViewById(R.id.img_back_1);
        img_back_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_post_title = findViewById(R.id.txt_post_title);
        txt_post_title_2 = findViewById(R.id.txt_post_title_2);
        txt_post_desc = findViewById(R.id.txt_post_desc);
        txt_post_subtitle = findViewById(R.id.txt_post_subtitle);
        txt_loading = findViewById(R.id.txt_laoding);
        animation_view = findViewById(R.id.animation_view);
        img_poster = findViewById(R.id.img_poster);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);

        Intent mIntent = getIntent();
        // A missing postId extra gives null from getStringExtra, so the endpoint becomes
        // "serie/post-null". Exceptions thrown while starting the request are ignored, and the
        // overlay stays as getPostData left it.
        if (mIntent.getExtras() != null) {
            try {
                getPostData(SeriesDetailsActivity.this, "serie/post-" + mIntent.getStringExtra("postId"));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Every call resets the overlay to its loading look, so the retry button can call this method
     * again with the same arguments.
     */
    private void getPostData(final Activity activity, String endPoint) {
        arrayListStreamServers = new ArrayList<>();
        rl_loading.setVisibility(View.VISIBLE);
        animation_view.setVisibility(View.VISIBLE);
        ln_retry.setVisibility(View.GONE);
        txt_loading.setText(R.string.cargando);
        ln_retry.setOnClickListener(view -> getPostData(activity, endPoint));
        // The two arguments are the ports for plain HTTP (80) and HTTPS (443). The handler is
        // created on the main thread, so its callbacks can touch views directly.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);

        client.get(Constants.getApiRouteForPost(endPoint), new AsyncHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String response = new String(bytes);
                try {

                    // A missing key makes get return null, and a wrong type makes getAs* throw.
                    // Either error reaches the catch below and shows the retry state.
                    jsonObject = JsonParser.parseString(response).getAsJsonObject();

                    txt_post_title.setText(Html.fromHtml(jsonObject.get("post_title").getAsString()).toString());
                    txt_post_title_2.setText(Html.fromHtml(jsonObject.get("post_title").getAsString()).toString());
                    // The replace removes the two-character text backslash-n, not real line
                    // breaks. Html.fromHtml then strips tags and decodes entities to plain text.
                    txt_post_desc.setText(Html.fromHtml(jsonObject.get("post_content").getAsString().replace("\\n", "")).toString());
                    // Backdrop blurred with radius 35 at sampling 2; the poster below is
                    // center-cropped with 15 px corners.
                    Glide.with(activity).load(jsonObject.get("fondo").getAsString())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(35, 2)))
                            .into(imgBackground);
                    Glide.with(activity).load(jsonObject.get("foto").getAsString())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transform(new CenterCrop(), new RoundedCorners(15))
                            .into(img_poster);
                    // Genre names are joined with a trailing " • ". For example, names "Drama" and
                    // "Crime" give "Drama • Crime • ", and the subtitle becomes "Drama • Crime •
                    // HD". An empty array leaves just "HD".
                    String generos = "";
                    // Raw title without HTML decoding, captured for the share action.
                    String postTitle = jsonObject.get("post_title").getAsString();

                    JsonArray genres = jsonObject.getAsJsonArray("generos");
                    for (int i = 0; i < genres.size(); i++) {
                        generos += genres.get(i).getAsJsonObject().get("name").getAsString() + " • ";
                    }

                    txt_post_subtitle.setText(generos + "HD");

                    ln_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Constants.shareContent(activity, "serie", postTitle);
                        }
                    });

                    // Sets the initial heart icon from whether this ID is already stored in
                    // tbl_fav. Both branches apply the same tint.
                    if (databaseHandler.isContentSaved(jsonObject.get("ID").getAsString(), "tbl_fav")) {
                        img_favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart));
                        img_favorite.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);
                    } else {
                        img_favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_outline));
                        img_favorite.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);
                    }

                    // The saved state is read from the database on every click, so the icon
                    // follows the stored row rather than a cached flag. Each click adds or removes
                    // the row and swaps the icon.
                    ln_favorito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("content_id", jsonObject.get("ID").getAsString());
                            contentValues.put("content_title", jsonObject.get("post_title").getAsString());
                            contentValues.put("content_type", jsonObject.get("post_type").getAsString());
                            contentValues.put("content_imagen", jsonObject.get("foto").getAsString());

                            if (!databaseHandler.isContentSaved(jsonObject.get("ID").getAsString(), "tbl_fav")) {
                                databaseHandler.addToDb(contentValues, null, "tbl_fav");
                                img_favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart));
                                img_favorite.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);
                            } else {
                                databaseHandler.removeSavedContent(jsonObject.get("ID").getAsString(), "tbl_fav");
                                img_favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_outline));
                                img_favorite.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);
                            }
                        }
                    });

                    //region get seasons
                    for (int i = 0; i < jsonObject.get("temporadas").getAsInt(); i++) {
                        // Adds one tab per season, labelled from 1. "temporadas" must be an
                        // integer, and 0 adds no tabs.
                        tabs.addTab(tabs.newTab().setText("Temporada " + String.valueOf(i + 1)));
                    }

                    // Exactly two tabs share the width in fixed mode; any other count scrolls.
                    if (tabs.getTabCount() == 2) {
                        tabs.setTabMode(TabLayout.MODE_FIXED);
                    } else {
                        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    // The first child of the TabLayout is its strip of tab views, laid out with
                    // LinearLayout parameters. Margins are in pixels, and the loop stops before
                    // the last tab view, so that tab keeps its own margins.
                    ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
                    for (int i = 0; i < tabStrip.getChildCount() - 1; i++) {
                        View tab = tabStrip.getChildAt(i);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
                        layoutParams.setMarginEnd(12);
                        layoutParams.setMarginStart(12);
                        tab.setLayoutParams(layoutParams);
                        tabs.requestLayout();
                    }

                    // Every page gets the whole raw response and picks out its own season's
                    // episodes.
                    setUpViewPager(response);
                    // The overlay stays up for 2000 ms after success before hiding; the 1000 ms
                    // ticks do nothing.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            rl_loading.setVisibility(View.GONE);
                        }
                    }.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or binding errors show the same retry state as a network failure.
                    rl_loading.setVisibility(View.VISIBLE);
                    animation_view.setVisibility(View.GONE);
                    ln_retry.setVisibility(View.VISIBLE);
                    txt_loading.setText(R.string.error_loading_text);
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                rl_loading.setVisibility(View.VISIBLE);
                animation_view.setVisibility(View.GONE);
                ln_retry.setVisibility(View.VISIBLE);
                txt_loading.setText(R.string.error_loading_text);
            }
        });
    }

    /**
     * Links the pager and the tabs in both directions, then attaches an adapter with one page per
     * tab.
     */
    private void setUpViewPager(String response) {
        viewPager.beginFakeDrag();
        viewPager.endFakeDrag();
        viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabs.getTabAt(position);
                tabPosition = position;
                tab.select();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // tabPosition is 0 unless a page was selected before this point, so the first season is
        // selected before the adapter is set; a series without seasons has no tab to select.
        if (tabs.getTabCount() > 0) {
            tabs.getTabAt(tabPosition).select();
        }

        // The adapter's page count is fixed here, so tabs added later would not get pages.
        SeasonsPagerAdapter adapter = new SeasonsPagerAdapter(getSupportFragmentManager(), tabs.getTabCount(), response);
        viewPager.setAdapter(adapter);
    }

    //adapters
    public class SeasonsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * mNumOfTabs is the page count taken at construction. episodesData is the raw post
         * response given to every page.
         */
        int mNumOfTabs;
        String episodesData;

        public SeasonsPagerAdapter(FragmentManager fm, int numOfTabs, String response) {
            super(fm);
            mNumOfTabs = numOfTabs;
            episodesData = response;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment for each position from its index, the current tab count and
            // the raw data.
            return new DynamicSeriesFragment().newInstance(position, tabs.getTabCount(), episodesData);
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so on notifyDataSetChanged the pager
            // drops and rebuilds all pages.
            return POSITION_NONE;
        }
    }
}
