/*
 * Drives the movie, series and all-posts screens under Robolectric against the backend server that
 * AppTest starts. Each test launches an activity with a postId or postType extra, advances the
 * main looper's clock so the screen's requests and timers finish, then checks views and the intent
 * the screen starts next. The helpers movie and series pair each launch with a fixed wait, and
 * season reaches into the view pager for a season's episode list. Favourites and watched episodes
 * are checked both on screen and through DatabaseHandler. Play and download visibility is steered
 * by Constants.VERIFICATION_STATUS, the installer package name recorded for the app, and the
 * showlogin value in the backend config.
 */
package com.teltator.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.teltator.hd.Activities.AllPostActivity;
import com.teltator.hd.Activities.BottomNavActivity;
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Activities.SeriesDetailsActivity;
import com.teltator.hd.Activities.SplashScreen;
import com.teltator.hd.Activities.deepLinkActivity;
import com.teltator.hd.Database.DatabaseHandler;
import com.teltator.hd.Utils.Constants;

import org.junit.Test;

import backend.BackendServer;

/**
 * All posts, the movie and series screens, favourites, the deep link and the licence gate
 * (JOBS #7 to #10, #16 and #18).
 */
public class DetailTest extends AppTest {

    /**
     * Advances three seconds of main-looper time after the launch and then settles, so the detail
     * request and anything the screen schedules after it have run before the caller asserts.
     */
    private MoviesDetailActivity movie(String postId) {
        MoviesDetailActivity movie = launch(MoviesDetailActivity.class, new Intent(app, MoviesDetailActivity.class).putExtra("postId", postId));
        wait(3);
        return movie;
    }

    /**
     * Same pattern as movie but with two seconds, which is enough for the series request and for
     * the pager to build its season pages.
     */
    private SeriesDetailsActivity series(String postId) {
        SeriesDetailsActivity series = launch(SeriesDetailsActivity.class, new Intent(app, SeriesDetailsActivity.class).putExtra("postId", postId));
        wait(2);
        return series;
    }

    /**
     * Casts the found view to TextView, so an id for a view of another type fails with a cast
     * error instead of an assertion message.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares by the resource id the favourite icon's drawable was created from, so callers check
     * for R.drawable.ic_heart or ic_heart_outline without comparing pixels.
     */
    private static int heart(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_favorite)).getDrawable()).getCreatedFromResId();
    }

    /**
     * getChildAt counts the pager's attached child views, not adapter positions, so page 1 is only
     * reachable because the pager keeps the page beside the current one built.
     */
    private static RecyclerView season(SeriesDetailsActivity series, int page) {
        return ((ViewPager) series.findViewById(R.id.view_pager)).getChildAt(page).findViewById(R.id.recycler_view);
    }

    @Test
    public void allPostsListATypeOrAGenreAndOpenThem() {
        AllPostActivity series = launch(AllPostActivity.class, new Intent(app, AllPostActivity.class).putExtra("postType", "serie"));
        RecyclerView grid = series.findViewById(R.id.recycler_view);
        // A hidden loading overlay shows the request finished before the rows are counted, so a
        // count of 3 is the backend's three series and not an empty list still loading.
        assertFalse(shown(series.findViewById(R.id.rl_loading)));
        assertEquals(3, grid.getAdapter().getItemCount());
        item(grid, 0).performClick();
        Intent next = shadowOf(series).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("postId"));

        // A genre listing sends generoId alongside postType, and genre 3 yields three movies here.
        AllPostActivity comedia = launch(AllPostActivity.class, new Intent(app, AllPostActivity.class)
                .putExtra("postType", "movie").putExtra("generoId", "3"));
        assertEquals(3, ((RecyclerView) comedia.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Taps the first screen's grid again, not the genre screen's, so the test fails if the
        // second AllPostActivity replaced the rows the first one shows.
        item(grid, 0).performClick();
        assertEquals("201", shadowOf(series).getNextStartedActivity().getStringExtra("postId"));
    }

    @Test
    public void theMovieScreenShowsThePostAndShares() {
        MoviesDetailActivity movie = movie("101");
        assertFalse(shown(movie.findViewById(R.id.rl_loading)));
        assertEquals("El último viaje", text(movie, R.id.txt_post_title));
        assertEquals("Un piloto retirado vuelve a volar para salvar a su familia.", text(movie, R.id.txt_post_desc));
        assertEquals("1h 52m • Acción • Drama • HD", text(movie, R.id.txt_post_subtitle));
        RecyclerView related = movie.findViewById(R.id.recycler_view_related);
        assertEquals(4, related.getAdapter().getItemCount());
        // The first related entry is post 103, so its click must start a screen carrying that id.
        item(related, 0).performClick();
        assertEquals("103", shadowOf(movie).getNextStartedActivity().getStringExtra("postId"));
        // A second movie screen on top keeps the first one's related row its own.
        assertEquals(2, ((RecyclerView) movie("106").findViewById(R.id.recycler_view_related)).getAdapter().getItemCount());
        // Counted again after the second screen loaded its two related posts: the first screen's
        // list must still hold four rows and still open post 103.
        assertEquals(4, related.getAdapter().getItemCount());
        item(related, 0).performClick();
        assertEquals("103", shadowOf(movie).getNextStartedActivity().getStringExtra("postId"));

        // Sharing wraps the real share intent in an ACTION_CHOOSER intent, so the text is read
        // from the chooser's EXTRA_INTENT.
        movie.findViewById(R.id.ln_share).performClick();
        Intent chooser = shadowOf(movie).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("El último viaje"));
    }

    @Test
    public void aFailedMovieShowsRetryAndRetryReloads() throws Exception {
        // With the server stopped the detail request fails, and the screen must show the retry row
        // and put the error string into its loading text.
        BackendServer.stop();
        MoviesDetailActivity movie = movie("101");
        assertTrue(shown(movie.findViewById(R.id.ln_retry)));
        assertEquals(app.getString(R.string.error_loading_text), text(movie, R.id.txt_laoding));

        // settle runs the request the retry sends, and wait(3) then lets the screen's timed steps
        // pass, the same sequence movie() runs after a launch.
        BackendServer.start();
        movie.findViewById(R.id.ln_retry).performClick();
        settle();
        wait(3);
        assertFalse(shown(movie.findViewById(R.id.rl_loading)));
        assertEquals("El último viaje", text(movie, R.id.txt_post_title));

        // An id the backend does not know also ends on the retry row, just as a refused connection
        // does.
        MoviesDetailActivity unknown = movie("999");
        assertTrue(shown(unknown.findViewById(R.id.ln_retry)));
    }

    @Test
    public void favouritesToggleInTheDatabaseAndAreListed() throws Exception {
        // Post 104 starts out unfavourited; one click must switch the icon to the filled heart.
        MoviesDetailActivity movie = movie("104");
        assertEquals(R.drawable.ic_heart_outline, heart(movie));
        movie.findViewById(R.id.ln_favorito).performClick();
        assertEquals(R.drawable.ic_heart, heart(movie));
        SeriesDetailsActivity serie = series("202");
        serie.findViewById(R.id.ln_favorito).performClick();
        assertEquals(R.drawable.ic_heart, heart(serie));
        // A new screen for 104 shows the filled heart, so the state is read back from the database
        // and not kept by the first screen.
        assertEquals(R.drawable.ic_heart, heart(movie("104")));

        // Both saved posts appear on the favourites tab; the series, saved second, is at position
        // 1 and opens SeriesDetailsActivity for 202.
        BottomNavActivity main = launch(BottomNavActivity.class, new Intent(app, BottomNavActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_favoritos);
        settle();
        RecyclerView favoritos = main.findViewById(R.id.recycler_view_movies);
        assertEquals(2, favoritos.getAdapter().getItemCount());
        item(favoritos, 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("postId"));

        // Unfavouriting from the older series screen deletes the row, so only movie 104 remains in
        // the database.
        serie.findViewById(R.id.ln_favorito).performClick();
        assertEquals(R.drawable.ic_heart_outline, heart(serie));
        assertEquals(1, new DatabaseHandler(app).getAllFavoritos().size());
    }

    @Test
    public void theSeriesScreenHasATabPerSeasonWithItsEpisodesAndWatchedMarks() {
        SeriesDetailsActivity series = series("201");
        assertFalse(shown(series.findViewById(R.id.rl_loading)));
        assertEquals("Los guardianes", text(series, R.id.txt_post_title));
        // Unlike the movie subtitle, the series subtitle has no running-time part before the
        // genres.
        assertEquals("Acción • Drama • HD", text(series, R.id.txt_post_subtitle));
        TabLayout tabs = series.findViewById(R.id.tabs);
        // One tab per season: post 201 has two, and the second tab's label is built from the
        // season number.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Temporada 2", tabs.getTabAt(1).getText().toString());

        RecyclerView seasonOne = season(series, 0);
        // Season one's three episodes take positions 0 to 2 of the whole list, so its page has no
        // ad row.
        assertEquals(3, seasonOne.getAdapter().getItemCount());
        assertEquals("Episodio 1 de la temporada 1", ((TextView) item(seasonOne, 0).findViewById(R.id.txt_episode_name)).getText().toString());
        // Season two's episodes sit at 3 to 5 of the whole list: an ad slot goes before the fifth.
        RecyclerView seasonTwo = season(series, 1);
        // Three episodes plus the ad row make four; position 1 is that ad row, whose layout has no
        // episode name view, hence the null.
        assertEquals(4, seasonTwo.getAdapter().getItemCount());
        assertEquals(null, item(seasonTwo, 1).findViewById(R.id.txt_episode_name));

        DatabaseHandler database = new DatabaseHandler(app);
        // Tapping the eye icon on row 2 saves id 201103 under viewed_episodes.
        item(seasonOne, 2).findViewById(R.id.img_watched).performClick();
        assertTrue(database.isContentSaved("201103", "viewed_episodes"));
        // A freshly bound row reads the saved mark back and tints the icon with colorAccent in
        // SRC_IN mode; the filter is compared with one built from the same colour and mode.
        ImageView watched = item(seasonOne, 2).findViewById(R.id.img_watched);
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN), watched.getColorFilter());
        // Opening a watched episode to play it again keeps its mark.
        Constants.VERIFICATION_STATUS = false;
        item(seasonOne, 2).findViewById(R.id.ln_item).performClick();
        assertTrue(database.isContentSaved("201103", "viewed_episodes"));
        // The icon from the rebound row clears the mark on click, so the toggle works in both
        // directions.
        watched.performClick();
        assertFalse(database.isContentSaved("201103", "viewed_episodes"));
    }

    @Test
    public void aDeepLinkOpensThePostsScreen() throws Exception {
        // The manifest must resolve the hiroplay scheme to deepLinkActivity; the type segment of
        // the path and the id after it pick the detail screen and its postId.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hiroplay://hiroplay/serie/202"));
        assertEquals(deepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity opened = follow(launch(deepLinkActivity.class, link));
        assertTrue(opened instanceof SeriesDetailsActivity);
        assertEquals("202", opened.getIntent().getStringExtra("postId"));

        // With the config answer replaced by an empty array, a movie link still opens
        // MoviesDetailActivity.
        backend.answers.put("config", "[]");
        Activity movie = follow(launch(deepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hiroplay://hiroplay/movie/101"))));
        assertTrue(movie instanceof MoviesDetailActivity);

        // An unknown type segment starts no screen and leaves the loading overlay showing.
        deepLinkActivity other = launch(deepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hiroplay://hiroplay/actor/7")));
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(shown(other.findViewById(R.id.rl_loading)));
    }

    @Test
    public void playAndDownloadShowOnlyBehindTheLicenceWhileVerificationIsOn() throws Exception {
        // With VERIFICATION_STATUS true from AppTest and no installer recorded, play and download
        // stay hidden on the movie screen and on episode rows.
        MoviesDetailActivity refused = movie("101");
        assertFalse(shown(refused.findViewById(R.id.ln_play)));
        assertFalse(shown(refused.findViewById(R.id.ln_download)));
        SeriesDetailsActivity series = series("201");
        assertFalse(shown(item(season(series, 0), 0).findViewById(R.id.img_episode_download)));

        // Recording com.android.vending as the installer is enough to show download on both
        // screens, and the download button passes actionType download with the post id to the next
        // screen.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        MoviesDetailActivity licensed = movie("101");
        assertTrue(shown(licensed.findViewById(R.id.ln_download)));
        licensed.findViewById(R.id.ln_download).performClick();
        Intent servers = shadowOf(licensed).getNextStartedActivity();
        assertEquals("download", servers.getStringExtra("actionType"));
        assertEquals("101", servers.getStringExtra("postId"));
        assertTrue(shown(item(season(series("201"), 0), 0).findViewById(R.id.img_episode_download)));

        // With the installer cleared, turning showlogin off in the backend config and running the
        // splash screen sets VERIFICATION_STATUS to false, after which play shows without any
        // installer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), null);
        backend.config.addProperty("showlogin", false);
        launch(SplashScreen.class, new Intent(app, SplashScreen.class));
        assertFalse(Constants.VERIFICATION_STATUS);
        assertTrue(shown(movie("101").findViewById(R.id.ln_play)));
    }
}
