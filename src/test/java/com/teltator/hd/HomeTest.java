/*
 * Exercises BottomNavActivity and everything reached from it: home sections, featured stories,
 * search, explore and downloaded videos. main() launches the activity and advances three seconds
 * of clock, open() switches the bottom navigation and returns whichever fragment now sits in the
 * container, and every later check reads adapters, dialogs from ShadowDialog or the next started
 * intent. Failure cases are arranged before the launch by replacing entries in backend.answers, or
 * mid-test by stopping and restarting the server. swipe synthesises a touch gesture and refresh
 * calls the pull-to-refresh listener directly, because the host never runs the gestures and
 * animations that would trigger them.
 */
package com.teltator.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltator.hd.Activities.AllPostActivity;
import com.teltator.hd.Activities.BottomNavActivity;
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Activities.SeriesDetailsActivity;
import com.teltator.hd.Activities.VideoListActivity;
import com.teltator.hd.Activities.VideoViewActivity;
import com.teltator.hd.Fragments.DescargasFragment;
import com.teltator.hd.Fragments.ExploradorFragment;
import com.teltator.hd.Fragments.FavoritosFragment;
import com.teltator.hd.Fragments.HomeFragment;
import com.teltator.hd.Utils.Methods;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import backend.BackendServer;

/**
 * The main screen and what it holds: home sections, featured stories, search, explore and
 * downloaded videos (JOBS #2 to #6 and #15).
 */
public class HomeTest extends AppTest {

    /**
     * Three seconds of looper time lets the four home sections load and any timers they start fire
     * before the caller asserts.
     */
    private BottomNavActivity main() {
        BottomNavActivity main = launch(BottomNavActivity.class, new Intent(app, BottomNavActivity.class));
        wait(3);
        return main;
    }

    /**
     * setSelectedItemId runs the same selection handler a tap would; settle plus two seconds lets
     * the fragment transaction and its requests finish before the container is read.
     */
    private static Fragment open(BottomNavActivity main, int destination) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(destination);
        settle();
        wait(2);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The count includes any trailing row a section appends after its posts, such as the extra row
     * in the home movie and series lists.
     */
    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    private static String title(View view) {
        return ((TextView) view.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Joins the short class name, relative to the package, such as ".Activities.AllPostActivity",
     * with one extra, so a single assertEquals checks both; getNextStartedActivity removes the
     * intent, so a later call sees the one started after it.
     */
    private static String nextScreen(Activity activity, String extra) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(extra);
    }

    /**
     * Sends a down at (540, 900), five moves each a fifth of the offset further and 10 ms apart,
     * then an up at the full offset 60 ms in; for dx -400 the x values run 460, 380, 300, 220,
     * 140.
     */
    private static void swipe(View view, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 540, 900, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * step, MotionEvent.ACTION_MOVE, 540 + dx * step / 5, 900 + dy * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 540 + dx, 900 + dy, 0));
    }

    @Test
    public void theBottomNavigationSwitchesScreens() {
        BottomNavActivity main = main();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertTrue(open(main, R.id.nav_explorar) instanceof ExploradorFragment);
        assertTrue(open(main, R.id.nav_favoritos) instanceof FavoritosFragment);
        assertTrue(open(main, R.id.nav_descargas) instanceof DescargasFragment);
        // The downloads list is empty because this test creates no download folders.
        assertEquals(0, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
        assertTrue(open(main, R.id.nav_home) instanceof HomeFragment);
    }

    @Test
    public void homeSectionsFillFromTheBackendAndLeadToAllPosts() {
        BottomNavActivity main = main();
        // sc_0 showing and the animation view hidden mean the load completed.
        assertTrue(shown(main.findViewById(R.id.sc_0)));
        assertFalse(shown(main.findViewById(R.id.animation_view)));
        assertEquals(3, count(main, R.id.recycler_view_slider));
        assertEquals(4, count(main, R.id.recycler_view_destacado));
        // Six recent movies and three recent series, each list followed by one extra row; that
        // extra row, at index 6 and index 3, opens AllPostActivity for its type.
        assertEquals(6 + 1, count(main, R.id.recycler_view_movies));
        assertEquals(3 + 1, count(main, R.id.recycler_view_series));

        item(main.findViewById(R.id.recycler_view_movies), 6).performClick();
        assertEquals(".Activities.AllPostActivity movie", nextScreen(main, "postType"));
        item(main.findViewById(R.id.recycler_view_series), 3).performClick();
        assertEquals(".Activities.AllPostActivity serie", nextScreen(main, "postType"));
        // The "more" links beside each heading lead to the same AllPostActivity screens as the
        // trailing rows.
        main.findViewById(R.id.ln_mas_peliculas).performClick();
        assertEquals(".Activities.AllPostActivity movie", nextScreen(main, "postType"));
        main.findViewById(R.id.ln_mas_series).performClick();
        assertEquals(".Activities.AllPostActivity serie", nextScreen(main, "postType"));
    }

    @Test
    public void failedSectionsHideAndPullToRefreshReloadsThem() throws Exception {
        // Each section gets an answer it cannot use: an object instead of a list, an empty body, a
        // movie with no id, and a bare JSON string; every section container must then stay hidden.
        backend.answers.put("slider", "{}");
        backend.answers.put("destacado", "");
        backend.answers.put("movies/recent", "[{\"title\": \"Sin id\"}]");
        backend.answers.put("series/recent", "\"\"");
        BottomNavActivity main = main();
        for (int section : new int[]{R.id.ln_slider, R.id.ln_destacado, R.id.ln_movies, R.id.ln_series}) {
            assertFalse(shown(main.findViewById(section)));
        }
        // A refresh while the server is down must keep all four sections hidden.
        BackendServer.stop();
        refresh(main);
        for (int section : new int[]{R.id.ln_slider, R.id.ln_destacado, R.id.ln_movies, R.id.ln_series}) {
            assertFalse(shown(main.findViewById(section)));
        }
        // After the restart the movie section comes back with six movies plus its extra row, so
        // the refresh reads the server's normal answers again.
        BackendServer.start();
        refresh(main);
        assertTrue(shown(main.findViewById(R.id.ln_movies)));
        assertEquals(6 + 1, count(main, R.id.recycler_view_movies));
    }

    /**
     * A pull ends by calling the listener that the home screen registered; the host does not run
     * the spinner's animation that calls it, so the test calls it as that animation would.
     */
    private static void refresh(BottomNavActivity main) {
        // mListener is a private field of SwipeRefreshLayout, so this lookup depends on that field
        // name staying the same in the library.
        SwipeRefreshLayout swipeContainer = main.findViewById(R.id.swipe_container);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeContainer, "mListener").onRefresh();
        // settle and three seconds, the same wait main() uses, let the reloaded sections finish.
        settle();
        wait(3);
    }

    @Test
    public void featuredStoriesStepOnTimeAndOnSwipesAndOpenThePost() {
        BottomNavActivity main = main();
        RecyclerView destacado = main.findViewById(R.id.recycler_view_destacado);
        // Tapping the first featured image opens the story dialog on post 101, labelled as a
        // movie.
        item(destacado, 0).findViewById(R.id.img_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("El último viaje", title(dialog.getWindow().getDecorView()));
        assertEquals("Pelicula", ((TextView) dialog.findViewById(R.id.txt_type)).getText().toString());

        // Ten seconds with no touch moves the story on by itself to the next featured post.
        wait(10);
        assertEquals("Noche de carnaval", title(dialog.getWindow().getDecorView()));
        View story = dialog.findViewById(R.id.img_item_background);
        // A 400 px leftward swipe steps forward to the series, and the rightward swipe after it
        // steps back.
        swipe(story, -400, 0);
        assertEquals("Los guardianes", title(dialog.getWindow().getDecorView()));
        assertEquals("Serie", ((TextView) dialog.findViewById(R.id.txt_type)).getText().toString());
        swipe(story, 400, 0);
        assertEquals("Noche de carnaval", title(dialog.getWindow().getDecorView()));
        // A 600 px upward swipe closes the dialog and opens the post of the story on screen, movie
        // 102.
        swipe(story, 0, -600);
        assertFalse(dialog.isShowing());
        assertEquals(".Activities.MoviesDetailActivity 102", nextScreen(main, "postId"));

        // Opened on the last featured item, the story closes itself once eleven seconds have
        // passed.
        item(destacado, 3).findViewById(R.id.img_item).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        assertEquals("Vecinos", title(last.getWindow().getDecorView()));
        wait(11);
        assertFalse(last.isShowing());

        // A story closed by hand stops where it was.
        item(destacado, 0).findViewById(R.id.img_item).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        // After the close button, eleven seconds pass and the dialog still shows the first story,
        // so its timer no longer advances.
        closed.findViewById(R.id.close_dialog).performClick();
        wait(11);
        assertEquals("El último viaje", title(closed.getWindow().getDecorView()));
    }

    @Test
    public void homeSearchListsMatchesAndOpensThem() {
        BottomNavActivity main = main();
        main.findViewById(R.id.img_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText query = dialog.findViewById(R.id.editTextSearch);
        RecyclerView results = dialog.findViewById(R.id.recycler_view_search);

        // Mixed case and a partial title still match, finding only series 201.
        query.setText("los GUARD");
        dialog.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(1, results.getAdapter().getItemCount());
        item(results, 0).performClick();
        assertEquals(".Activities.SeriesDetailsActivity 201", nextScreen(main, "postId"));

        // A query with no matches empties the result list.
        query.setText("nada de esto");
        dialog.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void exploreListsGenresWithPostsAndSearchesInstead() {
        BottomNavActivity main = main();
        open(main, R.id.nav_explorar);
        // Both lists live in the explore fragment, and only one of them is visible at a time.
        RecyclerView generos = main.findViewById(R.id.recycler_view_generos);
        RecyclerView results = main.findViewById(R.id.recycler_view_search);
        assertTrue(shown(generos));
        assertEquals(3, generos.getAdapter().getItemCount());
        // Row 2 is the Comedia genre, and its click opens AllPostActivity with generoId 3.
        View comedia = item(generos, 2);
        assertEquals("Comedia", title(comedia));
        comedia.performClick();
        Intent genre = shadowOf(main).getNextStartedActivity();
        assertEquals(AllPostActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("3", genre.getStringExtra("generoId"));

        EditText search = main.findViewById(R.id.editTextSearch);
        // Results follow the typed text with no search button, and "noche" finds only movie 102.
        search.setText("noche");
        settle();
        assertFalse(shown(generos));
        assertTrue(shown(results));
        assertEquals(1, results.getAdapter().getItemCount());
        item(results, 0).performClick();
        assertEquals(".Activities.MoviesDetailActivity 102", nextScreen(main, "postId"));

        // Clearing the text brings the genre list back and hides the results.
        search.setText("");
        settle();
        assertTrue(shown(generos));
        assertFalse(shown(results));
    }

    @Test
    public void downloadedVideosAreListedByFolderAndPlay() throws Exception {
        // Builds a movie folder with two mp4 files and a text file, and an empty serie folder,
        // under the app's downloads folder before the screen first reads it.
        File movies = new File(Methods.getDownloadsFolder(app), "movie");
        movies.mkdirs();
        new File(movies, "Código rojo.mp4").createNewFile();
        new File(movies, "El último viaje.mp4").createNewFile();
        new File(movies, "notas.txt").createNewFile();
        new File(Methods.getDownloadsFolder(app), "serie").mkdirs();

        BottomNavActivity main = main();
        open(main, R.id.nav_descargas);
        ListView folders = main.findViewById(R.id.list_view);
        // Only the movie folder is listed, as the empty serie folder is not, and its count of 2
        // leaves out the text file.
        assertEquals(1, folders.getAdapter().getCount());
        // Building the row with no view to reuse gives the row as the list would first draw it.
        View row = folders.getAdapter().getView(0, null, folders);
        assertEquals("movie", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
        assertEquals("2 videos", ((TextView) row.findViewById(R.id.no_of_videos)).getText().toString());
        row.performClick();

        VideoListActivity list = (VideoListActivity) follow(main);
        assertEquals("movie", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
        ListView videos = list.findViewById(R.id.list_view);
        assertEquals(2, videos.getAdapter().getCount());
        // Position 1 holds El último viaje.mp4, the file after Código rojo.mp4.
        videos.performItemClick(null, 1, 1);
        VideoViewActivity player = (VideoViewActivity) follow(list);
        assertEquals("El último viaje.mp4", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
        // The player gets the local file path as its video URI and starts no further screen.
        assertEquals(new File(movies, "El último viaje.mp4").getPath(),
                shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
