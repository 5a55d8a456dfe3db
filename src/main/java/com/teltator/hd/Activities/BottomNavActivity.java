/*
 * Hosts one fragment at a time in the container and swaps it whenever a bottom navigation item is
 * selected, starting with the home fragment.
 */
package com.teltator.hd.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltator.hd.Fragments.DescargasFragment;
import com.teltator.hd.Fragments.ExploradorFragment;
import com.teltator.hd.Fragments.FavoritosFragment;
import com.teltator.hd.Fragments.HomeFragment;
import com.teltator.hd.R;

/**
 * The main screen: the bottom navigation switches among home, explore, favourites and downloads.
 */
public class BottomNavActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_nav);

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // Each selection builds a new fragment and replaces the current one, so nothing of the
        // previous tab's fragment is kept. Returning true marks the item as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_explorar) {
                showFragment(new ExploradorFragment());
            } else if (id == R.id.nav_favoritos) {
                showFragment(new FavoritosFragment());
            } else if (id == R.id.nav_descargas) {
                showFragment(new DescargasFragment());
            } else {
                showFragment(new HomeFragment().newInstance(true));
            }
            return true;
        });
        // On recreation the fragment manager restores the fragment that was showing, so home is
        // added only on first creation.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment().newInstance(true));
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
