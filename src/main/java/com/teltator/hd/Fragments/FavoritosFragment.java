/*
 * Lists the favourites saved in the local database in a three-column grid. Each time the view is
 * created it reads all favourites from DatabaseHandler and sets up the adapter and layout manager,
 * giving null entries a full row.
 */
package com.teltator.hd.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.hd.Adapters.AdapterAllPost;
import com.teltator.hd.Database.DatabaseHandler;
import com.teltator.hd.Models.SliderModel;
import com.teltator.hd.R;

import java.util.ArrayList;

public class FavoritosFragment extends Fragment {

    private View root;
    private RecyclerView recyclerViewFavoritos;
    private ArrayList<SliderModel> arrayListFavoritos;
    AdapterAllPost adapterFavoritos;
    private DatabaseHandler databaseHandler;

    public FavoritosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity title is reset to the app name whenever this fragment's view is created.
        getActivity().setTitle(getString(R.string.app_name));
        root = inflater.inflate(R.layout.fragment_favoritos, container, false);
        recyclerViewFavoritos = root.findViewById(R.id.recycler_view_movies);

        // A new handler is made per view; it opens and closes the database on each call, so
        // nothing needs releasing here.
        databaseHandler = new DatabaseHandler(getActivity());
        getFromFavoritos();
        return root;
    }


    private void getFromFavoritos() {
        // The database is read on the calling thread, here the main thread.
        arrayListFavoritos = databaseHandler.getAllFavoritos();
        setUpFavoritos();
    }

    private void setUpFavoritos() {
        adapterFavoritos = new AdapterAllPost(getActivity(), arrayListFavoritos);
        recyclerViewFavoritos.setAdapter(adapterFavoritos);

        // The span count of 3 must match the full-row value returned below, or null entries would
        // not fill a row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerViewFavoritos.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // null entries take the whole row
                if (arrayListFavoritos.get(position) == null) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
    }


}
