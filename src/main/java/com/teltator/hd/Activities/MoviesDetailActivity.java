/*
 * Shows the detail screen for one movie. onCreate binds the views and, when the launching intent
 * carries extras, loads a native ad and calls getPostData with an endpoint built from the "postId"
 * extra. getPostData fetches the post JSON asynchronously and fills in the title, description,
 * blurred backdrop, poster, subtitle line and a horizontal list of related movies. It then wires
 * the favourite, share, play and download buttons to the parsed values. A loading overlay covers
 * the screen during the request; on success a two-second timer hides it, and on a parse error or
 * HTTP failure it becomes a retry panel that reruns the same request. Download checks the storage
 * permission first and otherwise requests it with code 1, which onRequestPermissionsResult
 * answers.
 */
package com.teltator.hd.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.teltator.hd.Adapters.AdapterMoviesRelated;
import com.teltator.hd.Database.DatabaseHandler;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.AdmobNativeAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;
import com.teltator.hd.Utils.FacebookNativeBannerAds;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MoviesDetailActivity extends AppCompatActivity {
    private TextView txt_post_title, txt_post_desc,txt_post_subtitle,txt_loading,txt_post_cast,txt_post_direction;
    private ImageView img_play,img_poster,img_bg, imgBackground,img_favorite, img_back_0,  img_back_1;
    private RecyclerView recyclerViewRelated;
    /**
     * Recreated at the start of every getPostData call, so a retry starts from an empty list
     * instead of adding to the previous attempt's items.
     */
    private ArrayList<SliderModel> arrayListRelated;
    /**
     * Covers the screen while a request runs and also serves as the error container, together with
     * ln_retry, when loading fails.
     */
    private RelativeLayout rl_loading;
    private LinearLayout ln_retry,ln_related,ln_play,ln_share,ln_favorito,ln_download;
    private LottieAnimationView animation_view;
    /**
     * Looks up, adds and removes rows in the "tbl_fav" table, keyed by the post's "ID" value.
     */
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because the framework rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the layout extend under the system bars, so the backdrop image can fill the whole
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_movies_detail);

        databaseHandler = new DatabaseHandler(MoviesDetailActivity.this);

        rl_loading = findViewById(R.id.rl_loading);
        ln_retry = findViewById(R.id.ln_retry);
        ln_related = findViewById(R.id.ln_related);

        ln_play = findViewById(R.id.ln_play);
        ln_share = findViewById(R.id.ln_share);
        ln_favorito = findViewById(R.id.ln_favorito);
        recyclerViewRelated = findViewById(R.id.recycler_view_related);
        ln_download = findViewById(R.id.ln_download);

        img_play = findViewById(R.id.img_play);
        img_poster = findViewById(R.id.img_poster);
        img_bg = findViewById(R.id.img_bg);

        imgBackground = findViewById(R.id.imgBackground);
        img_favorite = findViewById(R.id.img_favorite);
        img_back_0 =  findViewById(R.id.img_back_0);
        // Both back icons simply call onBackPressed, so either one leaves the screen the same way.
        img_back_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        img_back_1 =  findViewById(R.id.img_back_1);
        img_back_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txt_post_title = findViewById(R.id.txt_post_title);
        txt_post_desc = findViewById(R.id.txt_post_desc);
        txt_post_subtitle = findViewById(R.id.txt_post_subtitle);
        txt_loading = findViewById(R.id.txt_laoding);
        animation_view = findViewById(R.id.animation_view);

        Intent intent = getIntent();
        // Without extras, nothing is loaded: no ad, no request, and the screen stays as inflated.
        if (intent.getExtras() != null) {
            try {
                // Any ADS_TYPE value other than "google" or "facebook" leaves the ad placeholders
                // empty.
                if (Constants.ADS_TYPE.equals("google")) {
                    AdmobNativeAds.loadSmallBanner(this, findViewById(R.id.fl_adplaceholder));
                } else if(Constants.ADS_TYPE.equals("facebook")){
                    FacebookNativeBannerAds.loadNativeAd(this, findViewById(R.id.native_banner_ad_container));
                }
                // For example, a postId of "42" gives the endpoint "movie/post-42", which
                // Constants.getApiRouteForPost turns into the request URL. Any exception thrown
                // while starting the ad or the request is swallowed by the empty catch, and the
                // screen is left without content.
                getPostData(MoviesDetailActivity.this, "movie/post-" + intent.getStringExtra("postId"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Puts the screen into its loading state and then issues the request. The retry listener
     * captures the same activity and endpoint, so tapping retry repeats exactly this call and
     * resets the UI the same way.
     */
    private void getPostData(Activity activity,String endPoint) {
        arrayListRelated = new ArrayList<>();
        ln_related.setVisibility(View.VISIBLE);
        rl_loading.setVisibility(View.VISIBLE);
        animation_view.setVisibility(View.VISIBLE);
        ln_retry.setVisibility(View.GONE);
        txt_loading.setText(R.string.cargando);
        ln_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPostData(activity,endPoint);
            }
        });
        // The two arguments are the HTTP and HTTPS ports. The handler's callbacks are delivered on
        // the looper of the thread that created it, here the UI thread, so they can touch views
        // directly.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.getApiRouteForPost(endPoint), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String data = new String(responseBody);
                try {

                    // JsonObject.get returns null for a missing member, so any absent required
                    // field throws a NullPointerException in getAsString. That drops into the
                    // catch below and shows the retry panel, and fields already set before the
                    // throw keep their new values.
                    JsonObject jsonObject = JsonParser.parseString(data).getAsJsonObject();
                    txt_post_title.setText(Html.fromHtml(jsonObject.get("post_title").getAsString()).toString());
                    // Strips the literal two-character sequence backslash-n, not real newlines,
                    // before the HTML is turned into plain text.
                    String content = Html.fromHtml(jsonObject.get("post_content").getAsString().replace("\\n", "")).toString();
                    txt_post_desc.setText(content);

                    // The backdrop ("fondo") is blurred and the poster ("foto") is loaded as is;
                    // both requests are asynchronous and fill their views whenever they complete.
                    Glide.with(activity).load(jsonObject.get("fondo").getAsString()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 2))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_bg);
                    Glide.with(activity).load(jsonObject.get("foto").getAsString()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_poster);

                    // Copied into finals so the click listeners below can still use them after
                    // this callback returns.
                    final String postId = jsonObject.get("ID").getAsString();
                    final String postType = jsonObject.get("post_type").getAsString();
                    final String postTitle = jsonObject.get("post_title").getAsString();


                    // "related" is optional. An absent or empty array hides the related section,
                    // but the adapter is still attached further down with an empty list.
                    JsonArray jsonArrayRelatedItems = jsonObject.has("related") ? jsonObject.getAsJsonArray("related") : new JsonArray();
                    if(jsonArrayRelatedItems.size()==0){
                        ln_related.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArrayRelatedItems.size(); i++) {
                        JsonObject jsonObjectItems = jsonArrayRelatedItems.get(i).getAsJsonObject();
                        // Each related entry becomes a SliderModel built from its "id" and
                        // "imagen" values, with "movie" as the type string and an empty first
                        // argument.
                        arrayListRelated.add(new SliderModel("", jsonObjectItems.get("id").getAsString(), "movie", jsonObjectItems.get("imagen").getAsString()));
                    }
                    // Builds the subtitle from the duration and the genres. For example, "1h 45m"
                    // with genres Action and Drama gives "1h 45m • Action • Drama • HD".
                    String text = Html.fromHtml(jsonObject.get("duration").getAsString()).toString();

                    // getAsJsonArray returns null when "generos" is missing, which the null check
                    // covers.
                    JsonArray jsonArrayGenres = jsonObject.getAsJsonArray("generos");
                    if(jsonArrayGenres != null && jsonArrayGenres.size()!=0) {
                        for (int i = 0; i < jsonArrayGenres.size(); i++) {
                            JsonObject jsonObjectGenres = jsonArrayGenres.get(i).getAsJsonObject();
                            text = text +" • "+ jsonObjectGenres.get("name").getAsString();
                        }
                    }
                    // " • HD" is always appended, so a post with no genres gives, for example, "1h
                    // 45m • HD".
                    text = text +" • "+ "HD";
                    txt_post_subtitle.setText(text);

                    AdapterMoviesRelated adapterRelated = new AdapterMoviesRelated(activity,arrayListRelated);
                    recyclerViewRelated.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    recyclerViewRelated.setAdapter(adapterRelated);

                    // The initial heart icon depends on whether this ID already has a row in
                    // tbl_fav. Both branches apply the same tint.
                    if(databaseHandler.isContentSaved(jsonObject.get("ID").getAsString(),"tbl_fav")) {
                        img_favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart));
                        img_favorite.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);
                    }else {
                        img_favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_outline));
                        img_favorite.setColorFilter(ContextCompat.getColor(activity, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN);
                    }
                    // Each tap checks the database again instead of keeping a flag in memory, so
                    // the toggle and the icon always follow the stored row: add if it is absent,
                    // remove if it is present.
                    ln_favorito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

                    // Shares using the raw post title with the "movie" type.
                    ln_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Constants.shareContent(activity,"movie",postTitle);
                        }
                    });

                    // When VERIFICATION_STATUS is true, play and download are made visible, and
                    // play gets its listener, only if Constants.isNotBotLicence returns true;
                    // otherwise this code leaves their visibility unchanged. When it is false,
                    // both are shown unconditionally. The download listener is attached in every
                    // case.
                    if(Constants.VERIFICATION_STATUS){
                        if(Constants. isNotBotLicence(activity)){
                            ln_play.setVisibility(View.VISIBLE);
                            ln_download.setVisibility(View.VISIBLE);

                            ln_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The ad helpers receive the post id, the type, the action
                                    // "play", an empty string and position 0 for
                                    // SelectServersActivity. Without a known ad provider, the
                                    // activity starts directly with the same values plus postTitle
                                    // as extras.
                                    if (Constants.ADS_TYPE.equals("google")) {
                                        AdmobInterstitialAds.showInterstitialAdsToServerList(activity, SelectServersActivity.class,postId ,postType, "play", "", 0);
                                    } else if (Constants.ADS_TYPE.equals("facebook")) {
                                        FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(activity);
                                        facebookInterstitialAds.facebookInterstitialAdToServerList(activity, SelectServersActivity.class,postId ,postType, "play", "", 0);
                                    } else {
                                        Intent i = new Intent(activity, SelectServersActivity.class);
                                        i.putExtra("postId",postId);
                                        i.putExtra("postType",postType);
                                        i.putExtra("actionType","play");
                                        i.putExtra("postTitle",postTitle);
                                        i.putExtra("position",0);
                                        activity.startActivity(i);
                                    }
                                }
                            });
                        }
                    }else {
                        ln_play.setVisibility(View.VISIBLE);
                        ln_download.setVisibility(View.VISIBLE);

                        ln_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Constants.ADS_TYPE.equals("google")) {
                                    AdmobInterstitialAds.showInterstitialAdsToServerList(activity, SelectServersActivity.class,postId ,postType, "play", "", 0);
                                } else if (Constants.ADS_TYPE.equals("facebook")) {
                                    FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(activity);
                                    facebookInterstitialAds.facebookInterstitialAdToServerList(activity, SelectServersActivity.class,postId ,postType, "play", "", 0);
                                } else {
                                    Intent i = new Intent(activity, SelectServersActivity.class);
                                    i.putExtra("postId",postId);
                                    i.putExtra("postType",postType);
                                    i.putExtra("actionType","play");
                                    i.putExtra("postTitle",postTitle);
                                    i.putExtra("position",0);
                                    activity.startActivity(i);
                                }
                            }
                        });
                    }

                    ln_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Download goes ahead only with WRITE_EXTERNAL_STORAGE granted.
                            // Otherwise the tap only requests the permission, and the user must
                            // tap again after granting it.
                            if (checkPermission()){
                                if (Constants.ADS_TYPE.equals("google")) {
                                    AdmobInterstitialAds.showInterstitialAdsToServerList(activity, SelectServersActivity.class,postId ,postType, "download", "", 0);
                                } else if (Constants.ADS_TYPE.equals("facebook")) {
                                    FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(activity);
                                    facebookInterstitialAds.facebookInterstitialAdToServerList(activity, SelectServersActivity.class,postId ,postType, "download", "", 0);
                                } else {
                                    Intent i = new Intent(activity, SelectServersActivity.class);
                                    i.putExtra("postId",postId);
                                    i.putExtra("postType",postType);
                                    i.putExtra("actionType","download");
                                    i.putExtra("postTitle",postTitle);
                                    i.putExtra("position",0);
                                    activity.startActivity(i);
                                }
                            }else {
                                requestPermission();
                            }
                        }
                    });

                    // Runs for 2000 ms with 1000 ms ticks. onTick does nothing, so the overlay
                    // disappears two seconds after the content is filled in, whether or not Glide
                    // has finished loading the images.
                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            rl_loading.setVisibility(View.GONE);
                        }
                    };
                    timer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ln_related.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.VISIBLE);
                    animation_view.setVisibility(View.GONE);
                    ln_retry.setVisibility(View.VISIBLE);
                    txt_loading.setText(R.string.error_loading_text);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ln_related.setVisibility(View.GONE);
                rl_loading.setVisibility(View.VISIBLE);
                animation_view.setVisibility(View.GONE);
                ln_retry.setVisibility(View.VISIBLE);
                txt_loading.setText(R.string.error_loading_text);
            }

        });
    }

    /**
     * True only when the write-storage permission is currently granted. It is checked against the
     * application context on every download tap.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // When a rationale should be shown, a toast explains the request first. Both branches then
        // make the same request with code 1, which onRequestPermissionsResult handles.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getApplicationContext(), getString(R.string.allow_permission_text), Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!writeAccepted) {
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot use local drive .", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

}
