/*
 * Opens a movie or series details screen from a deep link. onCreate binds the details layout only
 * for its loading state and back buttons and keeps the link path in urlData. It then calls
 * getConfigs to fetch the app config, and however that request ends, initComponents runs once and
 * reads the post type and id from urlData to pick the target screen. The shared
 * Constants.ADS_TYPE, set from the config when it parses, decides whether the jump goes through a
 * Google or Facebook interstitial helper or a direct intent.
 */
package com.teltator.hd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;

import cz.msebera.android.httpclient.Header;

public class deepLinkActivity extends AppCompatActivity {

    /**
     * Removed from the path before it is split, wherever it appears in it.
     */
    private String intentHost = "hiroplay";
    private ImageView img_back_1;
    private LottieAnimationView animation_view;
    private RelativeLayout rl_loading;
    private LinearLayout ln_retry;
    private LinearLayout ln_play;
    private TextView txt_post_title;
    private LinearLayout ln_download;
    private ImageView imgBackground;
    /**
     * Set once in onCreate, before getConfigs runs, and read by initComponents after the config
     * request returns.
     */
    String urlData;
    private ImageView img_back_0;
    private LinearLayout ln_0;
    private TextView txt_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, since a window feature must be requested
        // before content is added; FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system
        // bars.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_movies_detail);

        // The path is read as two segments, as in "/serie/123"; the post type and id are read
        // from the first and second segments, and a missing one reads as "none".
        urlData = getIntent().getData().getPath();

        rl_loading = findViewById(R.id.rl_loading);
        ln_retry = findViewById(R.id.ln_retry);
        ln_play = findViewById(R.id.ln_play);
        ln_download = findViewById(R.id.ln_download);
        imgBackground = findViewById(R.id.imgBackground);
        img_back_0 = findViewById(R.id.img_back_0);
        img_back_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_back_1 = findViewById(R.id.img_back_1);
        img_back_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_post_title = findViewById(R.id.txt_post_title);
        txt_loading = findViewById(R.id.txt_laoding);
        animation_view = findViewById(R.id.animation_view);
        ln_0 = findViewById(R.id.ln_0);

        // Called last, after every view field is bound, because its callbacks call initComponents,
        // which uses rl_loading, animation_view, ln_retry and txt_loading.
        getConfigs();

    }

    private void getConfigs() {

        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.getApiRoute("config"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d("RES",result+ Constants.getApiRoute("config"));
                try {
                    JsonObject response = JsonParser.parseString(result).getAsJsonObject();
                    // A missing monetization_type makes get return null and getAsString throw, and
                    // bad JSON throws too; the catch below takes both cases, and ADS_TYPE then
                    // keeps whatever value it already held.
                    Constants.ADS_TYPE = response.get("monetization_type").getAsString();
                    initComponents();
                } catch (Exception e) {
                    e.printStackTrace();
                    initComponents();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request also goes straight on with the current ADS_TYPE, so the link
                // still opens its target.
                initComponents();
            }
        });

    }

    private void initComponents() {

        rl_loading.setVisibility(View.VISIBLE);
        animation_view.setVisibility(View.VISIBLE);
        ln_retry.setVisibility(View.GONE);
        txt_loading.setText(R.string.cargando);

        // Any type other than "serie" or "movie", including "none", matches neither branch, so
        // nothing is started and the loading view stays on screen.
        if(getIntentPostType(urlData).equals("serie")){

            if(Constants.ADS_TYPE.equals("google")) {
                // For "/serie/123" the helper gets id "123", type "serie" and the class to open;
                // the id is "none" when the path has only one segment.
                AdmobInterstitialAds.showInterstitialAdsToSeriesDetails(this, SeriesDetailsActivity.class,getIntentPostID(urlData),"serie",true);
            } else if(Constants.ADS_TYPE.equals("facebook")) {

                FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(this);
                facebookInterstitialAds.facebookInterstitialAdToSeriesDetail(this,SeriesDetailsActivity.class,getIntentPostID(urlData),"serie",true);

            } else {
                Intent i = new Intent(this, SeriesDetailsActivity.class);
                i.putExtra("postId",getIntentPostID(urlData));
                i.putExtra("postType","serie");
                startActivity(i);
                // finish() takes this activity off the back stack, so pressing back on the details
                // screen skips the loading view.
                finish();
            }

        }else if(getIntentPostType(urlData).equals("movie")){

            if(Constants.ADS_TYPE.equals("google")) {
                AdmobInterstitialAds.showInterstitialAdsToSeriesDetails(this, MoviesDetailActivity.class,getIntentPostID(urlData),"movie",true);
            } else if(Constants.ADS_TYPE.equals("facebook")) {

                FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(this);
                facebookInterstitialAds.facebookInterstitialAdToSeriesDetail(this,MoviesDetailActivity.class,getIntentPostID(urlData),"movie",true);

            } else {
                Intent i = new Intent(this, MoviesDetailActivity.class);
                i.putExtra("postId",getIntentPostID(urlData));
                i.putExtra("postType","movie");
                startActivity(i);
                finish();
            }

        }

    }

    // Deep link path is expected as /<type>/<id>
    private String getIntentPostType(String data){
        // For "/serie/123" the replacements change nothing and split gives ["", "serie", "123"],
        // because the leading slash yields an empty first element. For "/" split drops trailing
        // empty strings and returns an empty array, so the result is "none".
        String[] split = data.replace("://","")
                .replace(intentHost,"")
                .split("/");

        if(split.length > 1 && !split[1].equals("") && !split[1].equals(null)){
            return split[1];
        }else{
            return "none";
        }

    }

    /**
     * Uses the same splitting as getIntentPostType. For "/movie/45", the id is "45" at index 2;
     * "/movie" has none.
     */
    private String getIntentPostID(String data){
        String[] split = data.replace("://","")
                .replace(intentHost,"")
                .split("/");
        // For "/movie/45/" the trailing empty string is dropped too, giving ["", "movie", "45"],
        // so the id is still "45".
        if(split.length > 2 && !split[2].equals("") && !split[2].equals(null)){
            return split[2];
        }else{
            return "none";
        }

    }

}
