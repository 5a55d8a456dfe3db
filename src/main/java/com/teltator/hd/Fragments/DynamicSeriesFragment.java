/*
 * Shows the episodes of one season from a JSON string handed in through the fragment's arguments.
 * onCreate reads the season index and the JSON, and onCreateView parses it, keeping only episodes
 * whose "temporada" matches the season, and attaches them to a one-column list. Null entries are
 * inserted into the list at fixed intervals. The loading animation is swapped for the list one
 * second after the adapter is set.
 */
package com.teltator.hd.Fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltator.hd.Adapters.AdapterEpisodes;
import com.teltator.hd.Models.ModelEpisodes;
import com.teltator.hd.R;
import com.teltator.hd.Utils.Constants;

import java.util.ArrayList;

public class DynamicSeriesFragment extends Fragment {

    private RecyclerView recyclerView;
    private LottieAnimationView animation_view;
    private int seasonPosition, tabsCounts;
    private ArrayList<ModelEpisodes> arrayListEpisodes;
    private String jsonEpisodesData;

    public DynamicSeriesFragment() {
    }

    /**
     * Builds a new fragment whose arguments carry the season index and the JSON text; "maxPages"
     * is stored but not read back in onCreate.
     */
    public DynamicSeriesFragment newInstance(int season, int maxPages, String episodesData) {
        DynamicSeriesFragment fragment = new DynamicSeriesFragment();
        Bundle args = new Bundle();
        args.putInt("season", season);
        args.putInt("maxPages", maxPages);
        args.putString("episodesData", episodesData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing season argument falls back to 1, which with the +1 below selects season "2".
        seasonPosition = getArguments().getInt("season", 1);
        jsonEpisodesData = getArguments().getString("episodesData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dynamic_series, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);
        animation_view = root.findViewById(R.id.animation_view);
        Log.w("tabPosition", String.valueOf(seasonPosition));
        // The stored value is a zero-based tab index, so tab 0 asks for season 1.
        getSeasonData(seasonPosition + 1, jsonEpisodesData);
        return root;
    }

    private void getSeasonData(int season, String jsonEpisodesData) {
        arrayListEpisodes = new ArrayList<>();
        try {
            JsonObject response = JsonParser.parseString(jsonEpisodesData)
                    .getAsJsonObject();
            JsonArray arrayEpisodes = response.getAsJsonArray("episodes");
            for (int x = 0; x < arrayEpisodes.size(); x++) {
                JsonObject object = arrayEpisodes.get(x).getAsJsonObject();
                // The season is compared as text, so "temporada" must hold the plain number, e.g.
                // "1" for season 1.
                if (String.valueOf(season).equals(object.get("temporada").getAsString())) {
                    // x counts over the whole episodes array, not only the matching ones, so with
                    // a count of N a null is placed before any matching episode at index N, 2N and
                    // so on.
                    if ((x % Constants.EPISODE_ADS_COUNT == 0) && x != 0) {
                        arrayListEpisodes.add(null);
                    }
                    // Every episode gets the series' top-level "post_title"; any missing field
                    // throws and ends parsing for the whole list.
                    arrayListEpisodes.add(new ModelEpisodes(
                            response.get("post_title").getAsString(),
                            object.get("pid").getAsString(),
                            object.get("episodio").getAsString(),
                            object.get("title").getAsString(),
                            object.get("temporada").getAsString(),
                            object.get("foto").getAsString(),
                            object.get("enlaces").getAsJsonArray()));
                }
            }
            setUpEpisodesView();
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse error only the animation is hidden; the list is never set up.
            animation_view.setVisibility(View.GONE);
        }
    }

    private void setUpEpisodesView() {
        AdapterEpisodes adapterEpisodes = new AdapterEpisodes(getActivity(), arrayListEpisodes);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapterEpisodes);
        // The one-second timer delays swapping the animation for the list; onTick does nothing.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                animation_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

}
