/*
 * Builds a home screen of four horizontally scrolling rows of posts (slider, featured, recent
 * movies and recent series), plus a native ad slot and a full-screen search dialog. onCreateView
 * binds the views and calls getHome. getHome hides the scroll view behind an animation, starts
 * four independent requests and reveals the content after a fixed three-second timer, whether or
 * not the responses have arrived. Each section method resets its list and shows its container. In
 * the response callback it parses an array of objects with title, pid, post_type and imagen into
 * SliderModel items, then hands them to a set-up method that attaches an adapter. An empty array,
 * a parse error or a failed request hides only that section. Search sends the typed text to a
 * separate endpoint and shows the results in a grid inside the dialog.
 */
package com.teltator.hd.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.opensooq.pluto.PlutoIndicator;
import com.opensooq.pluto.PlutoView;
import com.teltator.hd.Activities.AllPostActivity;
import com.teltator.hd.Adapters.AdapterDestacado;
import com.teltator.hd.Adapters.AdapterMovies;
import com.teltator.hd.Adapters.AdapterSearchHome;
import com.teltator.hd.Adapters.AdapterSeries;
import com.teltator.hd.Adapters.AdapterSlider;
import com.teltator.hd.Models.GenerosModel;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobNativeAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookNativeBannerAds;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;

public class HomeFragment extends Fragment {

    /**
     * Pull-to-refresh clears its own spinner at once and relies on the fragment's animation in
     * getHome to show loading.
     */
    private SwipeRefreshLayout swipe_container;
    private View rootView;
    private PlutoView sliderHome;
    /**
     * Copied from the arguments in onCreate; false when the bundle has no "start" key.
     */
    boolean start = false;

    /**
     * Scroll view holding every section; getHome hides it at the start of each load and the timer
     * in getHome shows it again.
     */
    private ScrollView sc_0;
    /**
     * Fragment-level loading animation, always toggled opposite sc_0; getSearch has a local of the
     * same name that refers to the dialog's animation instead.
     */
    private LottieAnimationView animation_view;
    private ArrayList<GenerosModel> arrayListGeneros;

    // Search
    ImageView img_search;

    // Ver todas
    LinearLayout ln_mas_peliculas;
    LinearLayout ln_mas_series;

    // SLIDER
    LinearLayout ln_slider;

    // Movies
    LinearLayout ln_movies;

    // Series / Destacado
    LinearLayout ln_series;
    LinearLayout ln_destacado;

    /**
     * Creates a separate fragment and stores the flag under "start", the key onCreate reads back;
     * the fragment this is called on is not changed.
     */
    public HomeFragment newInstance(boolean start) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean("start", start);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the flag stored by newInstance, defaulting to false when the key is absent.
        start = getArguments().getBoolean("start", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        sc_0 = rootView.findViewById(R.id.sc_0);
        // Cargar Animación Principal
        swipe_container = rootView.findViewById(R.id.swipe_container);
        animation_view = rootView.findViewById(R.id.animation_view);

        // Slider
        ln_slider = rootView.findViewById(R.id.ln_slider);
        sliderHome = rootView.findViewById(R.id.sliderHome);
        // The slider, featured, movie and series recycler views are fields declared further down;
        // they must be bound here, before getHome, because every set-up method uses them.
        custom_indicator = rootView.findViewById(R.id.custom_indicator);
        recyclerViewSlider = rootView.findViewById(R.id.recycler_view_slider);

        // Destacado
        ln_destacado = rootView.findViewById(R.id.ln_destacado);
        recyclerViewDestacado = rootView.findViewById(R.id.recycler_view_destacado);

        // Movies
        ln_movies = rootView.findViewById(R.id.ln_movies);
        recyclerViewMovies = rootView.findViewById(R.id.recycler_view_movies);

        // Series
        ln_series = rootView.findViewById(R.id.ln_series);
        recyclerViewSeries = rootView.findViewById(R.id.recycler_view_series);
        ln_mas_series = rootView.findViewById(R.id.ln_mas_series);

        // Ver todas las peliculas
        ln_mas_peliculas = rootView.findViewById(R.id.ln_mas_peliculas);

        img_search = rootView.findViewById(R.id.img_search);

        // Each tap builds a new dialog, so results from an earlier search are not kept.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogBuscador();
            }
        });

        /**
         * VER TODAS LAS PELICULAS
         */
        ln_mas_peliculas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same activity serves both lists; only the postType extra differs, "movie"
                // here and "serie" for the series link below.
                Intent intent = new Intent(getActivity(), AllPostActivity.class);
                intent.putExtra("postType", "movie");
                startActivity(intent);
            }
        });

        /**
         * VER TODAS LAS SERIES
         */
        ln_mas_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllPostActivity.class);
                intent.putExtra("postType", "serie");
                startActivity(intent);
            }
        });

        /**
         * OnRefresh SwipeRefreshLayout
         */
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped before reloading, so a pull only shows the fragment's own
                // loading animation.
                swipe_container.setRefreshing(false);

                getHome();
            }
        });

        // Runs on every view creation, so a recreated view reloads all four sections instead of
        // keeping old data.
        getHome();
        return rootView;
    }

    /**
     * Replaced with a new list at the start of each search and filled by that search's response
     * callback.
     */
    private ArrayList<SliderModel> arrayListSearch;
    private AdapterSearchHome adapterSearch;

    /**
     * DIALOG SEARCH HOME
     */
    private void showDialogBuscador() {
        // Uses the full-screen dialog style; the dialog's layout holds the search box, the button,
        // the results grid and its own loading animation.
        final Dialog dialog = new Dialog(getActivity(), R.style.FullScreeDialog);
        final View view = getLayoutInflater().inflate(R.layout.dialog_buscador, null);
        dialog.setContentView(view);

        ImageView close_dialog = view.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Captured once, so the click handler and the response callback use the same activity for
        // the grid and the adapter.
        Activity activity = getActivity();
        EditText editTextSearch = view.findViewById(R.id.editTextSearch);
        LinearLayout btn_search = view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so each press searches what is currently typed,
                // and each press starts its own request.
                getSearch(view, activity, editTextSearch.getText().toString(), dialog);
            }
        });

        dialog.show();
    }

    private void getSearch(View view, Activity activity, String text, Dialog dialog) {
        // These views come from the dialog's layout, not rootView, so search loading never touches
        // the home screen's animation.
        RecyclerView recycler_view_search = view.findViewById(R.id.recycler_view_search);
        LottieAnimationView animation_view = view.findViewById(R.id.animation_view);
        animation_view.setVisibility(View.VISIBLE);
        arrayListSearch = new ArrayList<>();
        // The two arguments set the HTTP and HTTPS ports the client uses, 80 and 443, the standard
        // ones.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        // The text is escaped before appending the query, spaces as "%20". An empty query still
        // sends a request with nothing after SEARCH_URL.
        client.get(Constants.SEARCH_URL + Uri.encode(text), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
                String respuesta = new String(responseBody);

                Log.d("RESgetSearch", respuesta);

                try {
                    // A body that is not a JSON array throws here, and the catch below hides both
                    // the results and the animation.
                    JsonArray jsonArray = new JsonParser().parse(respuesta).getAsJsonArray();

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        // Html.fromHtml turns markup and entities in titles into plain text, for
                        // example "&amp;" becomes "&". If any item lacks one of the four keys, get
                        // returns null and getAsString throws, so the whole result set is dropped,
                        // not only that item.
                        arrayListSearch.add(new SliderModel(
                                Html.fromHtml(jsonObject.get("title").getAsString()).toString(), 
                                jsonObject.get("pid").getAsString(),
                                jsonObject.get("post_type").getAsString(),
                                jsonObject.get("imagen").getAsString()
                        ));
                    }
                    adapterSearch = new AdapterSearchHome(activity, arrayListSearch, dialog);
                    // Three columns per row; seven results, for example, fill rows of 3, 3 and 1.
                    recycler_view_search.setLayoutManager(new GridLayoutManager(activity, 3));
                    recycler_view_search.setAdapter(adapterSearch);
                    adapterSearch.notifyDataSetChanged();
                    animation_view.setVisibility(View.GONE);
                    recycler_view_search.setVisibility(View.VISIBLE);
                    // Returns to the top, so a new result set does not open at the previous
                    // search's scroll offset.
                    recycler_view_search.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("RESgetSearch", e.getMessage());
                    animation_view.setVisibility(View.GONE);
                    recycler_view_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("RESgetSearch", error.getMessage());
                // On a failed request the grid is hidden as well as the animation, so no earlier
                // results stay on screen.
                animation_view.setVisibility(View.GONE);
                recycler_view_search.setVisibility(View.GONE);
            }
        });
    }


    /**
     * GET HOME
     */
    private void getHome() {
        // Content is hidden first, so partly filled sections are not seen while the four requests
        // are in flight.
        sc_0.setVisibility(View.GONE);
        animation_view.setVisibility(View.VISIBLE);

        // Only the exact values "google" and "facebook" load an ad, each into its own container;
        // any other value leaves both containers empty.
        if (Constants.ADS_TYPE.equals("google")) {
            FrameLayout fl_adplaceholder = rootView.findViewById(R.id.fl_adplaceholder);
            AdmobNativeAds.loadSmallBanner(getActivity(), fl_adplaceholder);
        } else if (Constants.ADS_TYPE.equals("facebook")) {
            NativeAdLayout native_banner_ad_container = rootView.findViewById(R.id.native_banner_ad_container);
            FacebookNativeBannerAds.loadNativeAd(getActivity(), native_banner_ad_container);
        }

        // Get Slider
        getSlider();

        // Get Destacado
        getDestacado();

        // Get recent Movies
        getRecentMovies();

        // Get recent Series
        getRecentSeries();

        // Ticks every second for three seconds, and the ticks do nothing. onFinish swaps the
        // animation for the content after three seconds whatever the requests have done. Rows that
        // arrive later fill in while visible, and a slow failure hides a section after it has been
        // shown.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                animation_view.setVisibility(View.GONE);
                sc_0.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    // Lista SLIDER
    private ArrayList<SliderModel> arrayListSlider;
    /**
     * Horizontal list that actually shows the slider items; sliderHome and custom_indicator are
     * bound in onCreateView but no adapter is attached to them here.
     */
    private RecyclerView recyclerViewSlider;
    private PlutoIndicator custom_indicator;

    /**
     * GET SLIDER
     */
    private void getSlider() {
        // A fresh list on each load keeps a refresh from appending the new items to the previous
        // ones.
        arrayListSlider = new ArrayList<>();
        // Shown again on each load because an earlier empty or failed response may have hidden it.
        ln_slider.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.SLIDER_URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String respuesta = new String(responseBody);
                Log.d("RES", respuesta);

                try {
                    JsonArray jsonArray = new JsonParser().parse(respuesta).getAsJsonArray();
                    // An empty array only hides the section; the loop then adds nothing and
                    // setUpSliderView still runs with an empty list.
                    if (jsonArray.size() == 0) {
                        ln_slider.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        arrayListSlider.add(new SliderModel(
                                Html.fromHtml(jsonObject.get("title").getAsString()).toString(),
                                jsonObject.get("pid").getAsString(),
                                jsonObject.get("post_type").getAsString(),
                                jsonObject.get("imagen").getAsString()
                        ));
                    }
                    // Reached only when every item parsed, so the adapter never gets a partial
                    // list from this path.
                    setUpSliderView();
                } catch (Exception e) {
                    e.printStackTrace();
                    ln_slider.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ln_slider.setVisibility(View.GONE);
            }
        });
    }

    private void setUpSliderView() {
        // The order changes on every load and refresh, even when the server returns the same
        // items.
        Collections.shuffle(arrayListSlider); // MOSTRAR EN ORDEN ALEATORIO
        // Set adapter
        AdapterSlider adapterSlider = new AdapterSlider(getActivity(), arrayListSlider);
        recyclerViewSlider.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSlider.setAdapter(adapterSlider);
    }

    /**
     * GET DESTACADO
     */
    // Lista DESTACADO
    private ArrayList<SliderModel> arrayListRecentDestacado;
    /**
     * Horizontal list for the featured row, bound in onCreateView.
     */
    private RecyclerView recyclerViewDestacado;

    /**
     * This follows the same pattern as the other sections; getHome loads it with them.
     */
    private void getDestacado() {
        // Reset per load, as in the other sections, so refreshes don't duplicate items.
        arrayListRecentDestacado = new ArrayList<>();
        ln_destacado.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.DESTACADO_URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String respuesta = new String(responseBody);
                Log.d("RES", respuesta);

                try {
                    JsonArray jsonArray = new JsonParser().parse(respuesta).getAsJsonArray();
                    // An empty array hides the row, but setUpDestacadoView still runs and attaches
                    // an adapter with no items.
                    if (jsonArray.size() == 0) {
                        ln_destacado.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        arrayListRecentDestacado.add(new SliderModel(
                                Html.fromHtml(jsonObject.get("title").getAsString()).toString(),
                                jsonObject.get("pid").getAsString(),
                                jsonObject.get("post_type").getAsString(),
                                jsonObject.get("imagen").getAsString()
                        ));
                    }
                    // Runs only after every item parsed; a missing key in any item jumps to the
                    // catch and hides the whole row.
                    setUpDestacadoView();
                } catch (Exception e) {
                    e.printStackTrace();
                    ln_destacado.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ln_destacado.setVisibility(View.GONE);
            }
        });
    }

    private void setUpDestacadoView() {
        // Unlike the other rows, this adapter also receives the fragment's Lifecycle and root
        // view, and the list is not shuffled, so the server's order is kept.
        AdapterDestacado adapterDestacado = new AdapterDestacado(getActivity(), arrayListRecentDestacado, getLifecycle(), rootView);
        recyclerViewDestacado.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewDestacado.setAdapter(adapterDestacado);
    }

    /**
     * GET RECENT MOVIES
     */
    // MOVIES
    private ArrayList<SliderModel> arrayListRecentMovies;
    /**
     * Horizontal list for recent movies; its adapter gets one extra null entry at the end, added
     * in setUpRecentMoviesView.
     */
    private RecyclerView recyclerViewMovies;

    private void getRecentMovies() {
        // A new list each load, so the single trailing null from the previous load is not carried
        // over.
        arrayListRecentMovies = new ArrayList<>();
        ln_movies.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.RECENT_MOVIES, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String respuesta = new String(responseBody);
                Log.d("RES", respuesta);

                try {
                    JsonArray jsonArray = new JsonParser().parse(respuesta).getAsJsonArray();
                    if (jsonArray.size() == 0) {
                        // An empty array still reaches setUpRecentMoviesView, which gives the
                        // adapter a list holding only the trailing null.
                        ln_movies.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        arrayListRecentMovies.add(new SliderModel(
                                Html.fromHtml(jsonObject.get("title").getAsString()).toString(),
                                jsonObject.get("pid").getAsString(),
                                jsonObject.get("post_type").getAsString(),
                                jsonObject.get("imagen").getAsString()
                        ));
                    }
                    setUpRecentMoviesView();
                } catch (Exception e) {
                    e.printStackTrace();
                    ln_movies.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ln_movies.setVisibility(View.GONE);
            }
        });
    }

    private void setUpRecentMoviesView() {
        // Shuffles only the parsed items; the null is appended afterwards.
        Collections.shuffle(arrayListRecentMovies);
        // A null is appended even to an empty list; the trailing null item is what AdapterMovies
        // receives as the last position, so it must be added after the shuffle or it would land
        // at a random index.
        arrayListRecentMovies.add(null);
        // The adapter's list size is one more than the number of movies parsed, e.g. 10 movies
        // give 11 positions.
        AdapterMovies adapterMovies = new AdapterMovies(getActivity(), arrayListRecentMovies);
        recyclerViewMovies.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewMovies.setAdapter(adapterMovies);
    }

    /**
     * GET RECENT SERIES
     */
    // SERIES
    private ArrayList<SliderModel> arrayListRecentSeries;
    /**
     * Horizontal list for recent series, set up like the movie row with one trailing null entry.
     */
    private RecyclerView recyclerViewSeries;

    private void getRecentSeries() {
        // Reset per load so a refresh starts from an empty list.
        arrayListRecentSeries = new ArrayList<>();
        ln_series.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(Constants.RECENT_SERIES, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String respuesta = new String(responseBody);
                Log.d("RES", respuesta);

                try {
                    JsonArray jsonArray = new JsonParser().parse(respuesta).getAsJsonArray();
                    // As with movies, an empty response hides the row, but an adapter is still
                    // attached with just the null entry.
                    if (jsonArray.size() == 0) {
                        ln_series.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        arrayListRecentSeries.add(new SliderModel(
                                Html.fromHtml(jsonObject.get("title").getAsString()).toString(),
                                jsonObject.get("pid").getAsString(),
                                jsonObject.get("post_type").getAsString(),
                                jsonObject.get("imagen").getAsString()
                        ));
                    }
                    // Reached only when every item parsed; any parse error hides the series row
                    // instead.
                    setUpRecentSeriesView();
                } catch (Exception e) {
                    e.printStackTrace();
                    ln_series.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ln_series.setVisibility(View.GONE);
            }
        });
    }

    private void setUpRecentSeriesView() {
        Collections.shuffle(arrayListRecentSeries);
        // A null is always appended after the shuffle; AdapterSeries gets it as its last
        // position, and shuffling after this line would move it to a random index.
        arrayListRecentSeries.add(null);
        // With n parsed series the adapter receives n + 1 entries, the last being null; 0 series
        // give a single null entry.
        AdapterSeries adapterSeries = new AdapterSeries(getActivity(), arrayListRecentSeries);
        recyclerViewSeries.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSeries.setAdapter(adapterSeries);
    }

}
