/*
 * Fetches a JSON array of posts and shows it as a grid, under a loading overlay that becomes a
 * retry prompt when the request or the parsing fails. onCreate picks the route. getPosts shows the
 * overlay and starts the request. The response handler then either fills the RecyclerView with an
 * AdapterAllPost and hides the overlay, or calls showRetry. The retry row calls getPosts again
 * with the same route, so the cycle can repeat any number of times.
 */
package com.teltator.hd.Activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teltator.hd.Adapters.AdapterAllPost;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.Constants;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * All posts of the "postType" extra, or of the genre in "generoId", in a three-column grid.
 */
public class AllPostActivity extends AppCompatActivity {
    private RelativeLayout rl_loading;
    private LinearLayout ln_retry;
    private LottieAnimationView animation_view;
    private TextView txt_loading;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_post);

        rl_loading = findViewById(R.id.rl_loading);
        ln_retry = findViewById(R.id.ln_retry);
        animation_view = findViewById(R.id.animation_view);
        txt_loading = findViewById(R.id.txt_laoding);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.img_back_1).setOnClickListener(v -> onBackPressed());

        // A genre id takes precedence over postType. generoId "12" gives the route "generos/12";
        // with no generoId and a postType of "movie", the route is "posts/movie".
        String generoId = getIntent().getStringExtra("generoId");
        getPosts(generoId != null ? "generos/" + generoId : "posts/" + getIntent().getStringExtra("postType"));
    }

    private void getPosts(String route) {
        // Resets the overlay to its loading look, since a retry arrives here with the retry row
        // and the error text still showing.
        rl_loading.setVisibility(View.VISIBLE);
        animation_view.setVisibility(View.VISIBLE);
        ln_retry.setVisibility(View.GONE);
        txt_loading.setText(R.string.cargando);
        // Rebound on each call, so the retry row always repeats this same route.
        ln_retry.setOnClickListener(v -> getPosts(route));

        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.getApiRoute(route), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body must be a JSON array, or this throws and ends in showRetry. An
                    // empty array gives an empty grid with the overlay hidden.
                    JsonArray jsonArray = JsonParser.parseString(new String(responseBody)).getAsJsonArray();
                    ArrayList<SliderModel> arrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        // Each element needs title, pid, post_type and imagen. One missing key
                        // throws, and the whole list is dropped in favour of the retry prompt.
                        // Html.fromHtml turns entities into text, so "Tom &amp; Jerry" becomes
                        // "Tom & Jerry".
                        arrayList.add(new SliderModel(
                                Html.fromHtml(jsonObject.get("title").getAsString()).toString(),
                                jsonObject.get("pid").getAsString(),
                                jsonObject.get("post_type").getAsString(),
                                jsonObject.get("imagen").getAsString()));
                    }
                    // The layout manager and the adapter are replaced on every successful load,
                    // retries included.
                    recyclerView.setLayoutManager(new GridLayoutManager(AllPostActivity.this, 3));
                    recyclerView.setAdapter(new AdapterAllPost(AllPostActivity.this, arrayList));
                    rl_loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    showRetry();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showRetry();
            }
        });
    }

    /**
     * Keeps the overlay up but swaps the animation for the retry row and the error text. The row's
     * click listener was already set by getPosts.
     */
    private void showRetry() {
        rl_loading.setVisibility(View.VISIBLE);
        animation_view.setVisibility(View.GONE);
        ln_retry.setVisibility(View.VISIBLE);
        txt_loading.setText(R.string.error_loading_text);
    }
}
