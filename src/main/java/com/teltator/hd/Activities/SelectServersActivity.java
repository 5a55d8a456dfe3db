/*
 * Shows the stream servers of a post or of a series episode as a one-column list that the user
 * picks from. Series links come from AdapterEpisodes.getEpisodeLinks, using the "position" extra;
 * for other post types the links are fetched over HTTP with AsyncHttpClient. Both loaders refill
 * arrayListStreamServers with the entries whose server name contains "florencia" or "latam",
 * ignoring case, and then call setUpServersView. That method sorts the list, binds the adapter and
 * removes the loading overlay after a two-second timer. When loading fails, the overlay stays up
 * with a retry row, and the retry row calls the same loader again with the same arguments.
 */
package com.teltator.hd.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teltator.hd.Adapters.AdapterEpisodes;
import com.teltator.hd.Adapters.AdapterStreamServers;
import com.teltator.hd.Models.ModelStreamServers;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobNativeAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookNativeBannerAds;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SelectServersActivity extends AppCompatActivity {
    private ImageView imgBackground, img_back_0, img_back_1;
    private TextView txt_post_title, txt_loading;
    private LottieAnimationView animation_view;
    private RecyclerView recyclerView;
    /**
     * Each loader call replaces this list with a new one, so a retry starts from an empty list
     * instead of adding to the old entries.
     */
    private ArrayList<ModelStreamServers> arrayListStreamServers;
    private LinearLayout ln_0, ln_retry, ln_play, ln_download;
    /**
     * Set only on the non-series path; for series it keeps its default of null when it is passed
     * to AdapterStreamServers.
     */
    private String postId;
    private RelativeLayout rl_loading;
    /**
     * Holds the episode links on the series path; getPostData declares its own local jsonArray,
     * which hides this field.
     */
    JsonArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, so content can
        // extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_select_servers);

        rl_loading = findViewById(R.id.rl_loading);
        ln_retry = findViewById(R.id.ln_retry);
        imgBackground = findViewById(R.id.imgBackground);

        img_back_0 = findViewById(R.id.img_back_0);
        img_back_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        img_back_1 = findViewById(R.id.img_back_1);
        img_back_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txt_post_title = findViewById(R.id.txt_post_title);
        txt_loading = findViewById(R.id.txt_laoding);
        animation_view = findViewById(R.id.animation_view);
        recyclerView = findViewById(R.id.recycler_view);
        ln_0 = findViewById(R.id.ln_0);

        // Constants.ADS_TYPE selects the ad network; any value other than "google" or "facebook"
        // loads no ad.
        if (Constants.ADS_TYPE.equals("google")) {
            AdmobNativeAds.loadSmallBanner(this, findViewById(R.id.fl_adplaceholder));
        } else if (Constants.ADS_TYPE.equals("facebook")) {
            FacebookNativeBannerAds.loadNativeAd(this, findViewById(R.id.native_banner_ad_container));
        }

        Intent intent = getIntent();
        // Without extras neither loader runs, so the screen stays as the layout defines it.
        if (intent.getExtras() != null) {
            String postType = intent.getStringExtra("postType");
            boolean isSerie = postType.equals("serie");
            // Any exception thrown while picking or starting a loader ends in this empty catch, so
            // nothing else changes on screen.
            try {
                if (isSerie) {
                    // The "position" extra defaults to 0 when it is absent.
                    jsonArray = AdapterEpisodes.getEpisodeLinks(intent.getIntExtra("position", 0));
                    Log.e("ARRAYLIST", jsonArray.toString());
                    getSeriesData(jsonArray
                            , intent.getStringExtra("actionType")
                            , intent.getStringExtra("postTitle"));
                } else {
                    postId = intent.getStringExtra("postId");
                    // The endpoint is built as postType + "/post-" + postId; for example, "movie"
                    // and "12" give "movie/post-12", which Constants.getApiRouteForPost then turns
                    // into the request URL.
                    getPostData(SelectServersActivity.this
                            , postType + "/post-" + postId
                            , intent.getStringExtra("actionType"));
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Works synchronously on links that are already loaded, so no network call is made; the
     * loading state set here stays until the timer in setUpServersView finishes.
     */
    private void getSeriesData(JsonArray serverListArray, String actionType, String postTitle) {
        arrayListStreamServers = new ArrayList<>();
        rl_loading.setVisibility(View.VISIBLE);
        animation_view.setVisibility(View.VISIBLE);
        ln_retry.setVisibility(View.GONE);
        txt_loading.setText(R.string.cargando);
        // The retry listener is set again on every call and captures this call's arguments, so
        // retrying repeats the same load.
        ln_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSeriesData(serverListArray, actionType, postTitle);
            }
        });
        try {
            // An empty array gives a single placeholder entry with URL "0". A non-empty array in
            // which no server name matches leaves the list empty, with no placeholder.
            if (serverListArray.size() != 0) {
                for (int i = 0; i < serverListArray.size(); i++) {
                    JsonObject jsonServerObject = serverListArray.get(i).getAsJsonObject();
                    // The match ignores case; for example, "LATAM HD" lowercases to "latam hd" and
                    // is kept, while a name with neither word is skipped.
                    if (jsonServerObject.get("server").getAsString().toLowerCase().contains("florencia") || jsonServerObject.get("server").getAsString().toLowerCase().contains("latam")) {
                        String name = jsonServerObject.get("server").getAsString() != null
                                ? jsonServerObject.get("server").getAsString()
                                : getString(R.string.app_name) + " Server";
                        String serverUrl = jsonServerObject.get("url").getAsString() != null
                                ? jsonServerObject.get("url").getAsString()
                                : "";
                        String lang = "";
                        String quality = "";
                        // Quality is optional. If the key is missing, get returns null and
                        // getAsString throws, which this catch absorbs, so quality stays "".
                        try {
                            quality = jsonServerObject.get("quality").getAsString() != null
                                    ? jsonServerObject.get("quality").getAsString()
                                    : "";
                        } catch (Exception e) {
                        }
                        // Lang is not wrapped like quality, so a missing "lang" key throws to the
                        // outer catch and the retry state is shown.
                        lang = jsonServerObject.get("lang").getAsString() != null
                                ? jsonServerObject.get("lang").getAsString()
                                : "";

                        arrayListStreamServers.add(new ModelStreamServers(name, serverUrl, quality, lang));
                    }
                }
            } else {
                arrayListStreamServers.add(new ModelStreamServers(
                        "404 NOT FOUND",
                        "0",
                        "⚠",
                        "⚠"));
            }

            // The post type is fixed to "serie" here, whereas the HTTP path takes it from the
            // response.
            setUpServersView(actionType,
                    "serie", postTitle);
        } catch (Exception e) {
            e.printStackTrace();
            // The overlay stays visible; only the animation is swapped for the retry row and the
            // error text.
            rl_loading.setVisibility(View.VISIBLE);
            animation_view.setVisibility(View.GONE);
            ln_retry.setVisibility(View.VISIBLE);
            txt_loading.setText(R.string.error_loading_text);
        }
    }

    /**
     * Runs asynchronously. The overlay and retry state are set right away, and the list is filled
     * later in the response callback.
     */
    private void getPostData(final Activity activity, String endPoint, String actionType) {
        arrayListStreamServers = new ArrayList<>();
        rl_loading.setVisibility(View.VISIBLE);
        animation_view.setVisibility(View.VISIBLE);
        ln_retry.setVisibility(View.GONE);
        txt_loading.setText(R.string.cargando);
        ln_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPostData(activity, endPoint, actionType);
            }
        });
        // The two arguments are the ports used for HTTP and HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        // The handler is created on the UI thread, so its callbacks can update the views directly.
        client.get(Constants.getApiRouteForPost(endPoint), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                Log.d("RES", response);
                try {
                    JsonObject jsonObject = JsonParser.parseString(response).getAsJsonObject();
                    txt_post_title.setText(jsonObject.get("post_title").getAsString());
                    // The post image becomes a blurred background, using a blur radius of 25 and a
                    // sampling of 2.
                    Glide
                            .with(activity)
                            .load(jsonObject.get("foto").getAsString())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 2)))
                            .into(imgBackground);

                    // If the response has no "enlaces" key, getAsJsonArray returns null, and the
                    // size call below throws into the catch, which shows the retry state.
                    JsonArray jsonArray = jsonObject.getAsJsonArray("enlaces");
                    if (jsonArray.size() != 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonServerObject = jsonArray.get(i).getAsJsonObject();
                            if (jsonServerObject.get("server").getAsString().toLowerCase().contains("florencia") || jsonServerObject.get("server").getAsString().toLowerCase().contains("latam")) {
                                String name = jsonServerObject.get("server").getAsString() != null
                                        ? jsonServerObject.get("server").getAsString()
                                        : getString(R.string.app_name) + " Server";
                                String serverUrl = jsonServerObject.get("url").getAsString() != null
                                        ? jsonServerObject.get("url").getAsString()
                                        : "";
                                String lang = "";
                                String quality = "";
                                try {
                                    quality = jsonServerObject.get("quality").getAsString() != null
                                            ? jsonServerObject.get("quality").getAsString()
                                            : "";
                                } catch (Exception e) {
                                }

                                // As on the series path, a missing "lang" key aborts the whole
                                // parse and leads to the retry state.
                                lang = jsonServerObject.get("lang").getAsString() != null
                                        ? jsonServerObject.get("lang").getAsString()
                                        : "";

                                arrayListStreamServers.add(new ModelStreamServers(name, serverUrl, quality, lang));
                            }
                        }
                    } else {
                        arrayListStreamServers.add(new ModelStreamServers(
                                "404 NOT FOUND",
                                "0",
                                "⚠",
                                "⚠"));
                    }

                    // The post type and title passed to the adapter come from the response, not
                    // from the intent extras.
                    String postType = jsonObject.get("post_type").getAsString();
                    String postTitle = jsonObject.get("post_title").getAsString();
                    setUpServersView(actionType, postType, postTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                    rl_loading.setVisibility(View.VISIBLE);
                    animation_view.setVisibility(View.GONE);
                    ln_retry.setVisibility(View.VISIBLE);
                    txt_loading.setText(R.string.error_loading_text);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                rl_loading.setVisibility(View.VISIBLE);
                animation_view.setVisibility(View.GONE);
                ln_retry.setVisibility(View.VISIBLE);
                txt_loading.setText(R.string.error_loading_text);
            }
        });
    }

    /**
     * Both loaders share this final step; it reads the list they filled and the postId field.
     */
    private void setUpServersView(String actionType, String postType, String postTitle) {
        // Ordenamos la lista de enlaces
        Collections.sort(arrayListStreamServers,
                Collections.reverseOrder((server, other) -> server.serverName.compareTo(other.serverName)));

        // A grid with a span count of 1 shows the servers as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(new AdapterStreamServers(this
                , actionType, postType, postTitle
                , postId
                , arrayListStreamServers));

        // The overlay is removed after a fixed 2000 ms whatever the list holds; onTick fires every
        // 1000 ms and does nothing.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Hiding the overlay and showing ln_0 reveals the server list together with its
                // surrounding controls.
                rl_loading.setVisibility(View.GONE);
                ln_0.setVisibility(View.VISIBLE);
            }
        }.start();

    }
}
