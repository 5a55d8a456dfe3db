/*
 * Shows a genre list on load and switches to live search results as the user types. Typing fires a
 * search request on every change, while an empty field brings the genres back. Both requests use
 * the same loading animation view and fill a fresh list before attaching a new adapter, and the
 * list visibility decides whether a late search response is still shown. On any failure the
 * animation and the affected list are hidden.
 */
package com.teltator.hd.Fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teltator.hd.Adapters.AdapterGeneros;
import com.teltator.hd.Adapters.AdapterSearch;
import com.teltator.hd.Models.GenerosModel;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.Constants;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ExploradorFragment extends Fragment {

    private ArrayList<GenerosModel> arrayListGeneros;
    /**
     * Only one of these two lists is meant to be visible at a time; the search callback checks the
     * genre list's visibility to decide whether to show results.
     */
    RecyclerView recycler_view_generos, recycler_view_search;

    private ArrayList<SliderModel> arrayListSearch;
    private AdapterSearch adapterSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_explorador, container, false);
        recycler_view_generos = root.findViewById(R.id.recycler_view_generos);
        recycler_view_search = root.findViewById(R.id.recycler_view_search);
        // Typing hides the genres and searches; clearing the field shows the genres again.
        EditText editTextSearch = root.findViewById(R.id.editTextSearch);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    recycler_view_search.setVisibility(View.GONE);
                    recycler_view_generos.setVisibility(View.VISIBLE);
                } else {
                    recycler_view_generos.setVisibility(View.GONE);
                    // Each keystroke starts a new request and earlier ones are not cancelled, so a
                    // later response can replace the list shown for newer text.
                    getSearch(root, getActivity(), s.toString());
                }
            }
        });
        // Genres are requested once per view creation, independently of any search.
        getGeneros(root, getActivity());
        return root;
    }

    private void getGeneros(View root, Activity activity) {

        LottieAnimationView animation_view = root.findViewById(R.id.animation_view);
        animation_view.setVisibility(View.VISIBLE);

        arrayListGeneros = new ArrayList<>();
        // 80 and 443 are the ports the client uses for HTTP and HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.getApiRoute("generos"), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d("RES", result);
                try {
                    // The response must be a JSON array; anything else throws and falls into the
                    // catch below.
                    JsonArray jsonArrayGeneros = new JsonParser().parse(result).getAsJsonArray();
                    for (int x = 0; x < jsonArrayGeneros.size(); x++) {
                        JsonObject object = jsonArrayGeneros.get(x).getAsJsonObject();
                        // Genres with a count of 0 are skipped, so only genres holding at least
                        // one item appear.
                        if (object.get("count").getAsInt() != 0) {
                            arrayListGeneros.add(new GenerosModel(
                                    Html.fromHtml(object.get("name").getAsString()).toString(),
                                    object.get("term_id").getAsString(),
                                    object.get("count").getAsInt(),
                                    object.get("description").getAsString()
                            ));
                        }
                    }
                    recycler_view_generos.setLayoutManager(new GridLayoutManager(activity, 1));
                    recycler_view_generos.setAdapter(new AdapterGeneros(activity, arrayListGeneros));

                    // The list is built at once but kept hidden for two seconds while the
                    // animation plays; the tick interval is unused.
                    CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            animation_view.setVisibility(View.GONE);
                            recycler_view_generos.setVisibility(View.VISIBLE);
                        }
                    };
                    countDownTimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    animation_view.setVisibility(View.GONE);
                    recycler_view_generos.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                animation_view.setVisibility(View.GONE);
                recycler_view_generos.setVisibility(View.GONE);
            }
        });
    }


    private void getSearch(View root, Activity activity, String text) {
        LottieAnimationView animation_view = root.findViewById(R.id.animation_view);
        animation_view.setVisibility(View.VISIBLE);

        // A fresh list is created per search, so results from different queries are not merged.
        arrayListSearch = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        // The text is escaped, spaces as "%20", so reserved characters stay in the query.
        String url = Constants.SEARCH_URL + Uri.encode(text);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d("RESgetSearch", result);
                try {
                    // Each element becomes a SliderModel with the fields in the order title, ID,
                    // type, image.
                    JsonArray jsonArraySearch = new JsonParser().parse(result).getAsJsonArray();
                    for (int x = 0; x < jsonArraySearch.size(); x++) {
                        JsonObject object = jsonArraySearch.get(x).getAsJsonObject();
                        arrayListSearch.add(new SliderModel(
                                Html.fromHtml(object.get("title").getAsString()).toString(),
                                object.get("pid").getAsString(),
                                object.get("post_type").getAsString(),
                                object.get("imagen").getAsString()
                        ));
                    }
                    // If the genre list is visible again, the field was cleared before this
                    // response arrived, so the results are dropped and the search list stays
                    // hidden.
                    if (recycler_view_generos.getVisibility() != View.VISIBLE) {
                        adapterSearch = new AdapterSearch(activity, arrayListSearch);
                        // Results use a three-column grid, unlike the one-column genre list.
                        recycler_view_search.setLayoutManager(new GridLayoutManager(activity, 3));
                        recycler_view_search.setAdapter(adapterSearch);
                        adapterSearch.notifyDataSetChanged();

                        animation_view.setVisibility(View.GONE);
                        recycler_view_search.setVisibility(View.VISIBLE);
                        // Jumping to the top keeps a new result set from opening at the old scroll
                        // position.
                        recycler_view_search.scrollToPosition(0);
                    } else {
                        animation_view.setVisibility(View.GONE);
                        recycler_view_search.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("RESgetSearch", e.getMessage());
                    animation_view.setVisibility(View.GONE);
                    recycler_view_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // getMessage() may be null, which Log.e does not accept as a message.
                Log.e("RESgetSearch", throwable.getMessage());
                animation_view.setVisibility(View.GONE);
                recycler_view_search.setVisibility(View.GONE);
            }
        });
    }

}
