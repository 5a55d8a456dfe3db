package com.teltator.hd;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltator.hd.Activities.BottomNavActivity;
import com.teltator.hd.Activities.MoviesDetailActivity;
import com.teltator.hd.Activities.SelectServersActivity;
import com.teltator.hd.Activities.SplashScreen;
import com.teltator.hd.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The start (JOBS #1) and the ads' routes (JOBS #17).
 */
public class StartTest extends AppTest {

    /**
     * Each call builds a new SplashScreen, so one test can launch several in turn, each against a
     * different backend state.
     */
    private SplashScreen start() {
        return launch(SplashScreen.class, new Intent(app, SplashScreen.class));
    }

    @Test
    public void theConfigIsReadAndTheMainScreenOpens() throws Exception {
        // Only showlogin is changed here; an ads type of "none" and verification off come from the
        // catalogue's own config.
        backend.config.addProperty("showlogin", false);
        SplashScreen splash = start();
        assertEquals("none", Constants.ADS_TYPE);
        assertFalse(Constants.VERIFICATION_STATUS);
        assertTrue(follow(splash) instanceof BottomNavActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aClosablePromoOpensItsUrlAndGoesOnWhenClosed() throws Exception {
        backend.config.addProperty("showSplash", true);
        SplashScreen splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.img_splash).performClick();
        // The image click is checked first: the activity it starts carries the promo address as
        // its data.
        assertEquals("http://localhost:8089/promo", shadowOf(splash).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.img_close).performClick();
        settle();
        assertTrue(follow(splash) instanceof BottomNavActivity);
    }

    @Test
    public void aPromoThatCannotCloseNeverGoesOn() {
        backend.config.addProperty("showSplash", true);
        backend.config.addProperty("splashCanClose", false);
        SplashScreen splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.img_close).getVisibility());
        // With splashCanClose false the close button is gone, and even dismissing the dialog
        // directly must start no activity.
        dialog.dismiss();
        settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aFailedConfigStillOpensTheMainScreen() throws Exception {
        // Three failures in turn: a missing key, a body that is a JSON array instead of an object,
        // and no server at all.
        backend.config.remove("showlogin");
        assertTrue(follow(start()) instanceof BottomNavActivity);
        // Set answers take the place of the route's normal body, so the config object itself stays
        // untouched.
        backend.answers.put("config", "[]");
        assertTrue(follow(start()) instanceof BottomNavActivity);
        BackendServer.stop();
        assertTrue(follow(start()) instanceof BottomNavActivity);
    }

    @Test
    public void theStoragePermissionIsAskedAndARefusalStaysOnTheSplash() throws Exception {
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = start();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Drops the intents started so far, so the next check sees only what the refusal itself
        // starts.
        shadowOf(splash).clearNextStartedActivities();
        // The callback is called directly with the result the system would deliver after the
        // permission dialog.
        splash.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Permission Denied, You cannot use local drive .", ShadowToast.getTextOfLatestToast());

        // The shadow is granted first, so a permission check made during the callback agrees with
        // the result passed in.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(follow(splash) instanceof BottomNavActivity);
    }

    @Test
    public void withGoogleAdsEveryRouteStillReachesItsScreen() throws Exception {
        throughAds("google", R.id.fl_adplaceholder);
    }

    @Test
    public void withFacebookAdsEveryRouteStillReachesItsScreen() throws Exception {
        throughAds("facebook", R.id.native_banner_ad_container);
    }

    /**
     * Walks splash, main list, movie detail and servers list under one ad network. Before each ad
     * check it waits, so the stubs' no-fill callbacks, which are posted to the main looper, have
     * arrived and the container must stay hidden.
     */
    private void throughAds(String monetization, int adContainer) throws Exception {
        backend.config.addProperty("monetization_type", monetization);
        backend.config.addProperty("showlogin", false);
        SplashScreen splash = start();
        Activity main = follow(splash);
        assertTrue(main instanceof BottomNavActivity);
        assertTrue(splash.isFinishing());
        wait(3);
        assertFalse(shown(main.findViewById(adContainer)));

        RecyclerView movies = main.findViewById(R.id.recycler_view_movies);
        item(movies, 0).performClick();
        settle();
        Activity movie = follow(main);
        assertTrue(movie instanceof MoviesDetailActivity);
        wait(3);
        assertFalse(shown(movie.findViewById(adContainer)));

        movie.findViewById(R.id.ln_play).performClick();
        settle();
        Intent servers = shadowOf(movie).getNextStartedActivity();
        assertEquals(SelectServersActivity.class.getName(), servers.getComponent().getClassName());
        // The play click must pass on the same postId the detail screen was opened with.
        assertEquals(movie.getIntent().getStringExtra("postId"), servers.getStringExtra("postId"));
        assertEquals("movie", servers.getStringExtra("postType"));
        assertEquals("play", servers.getStringExtra("actionType"));
        SelectServersActivity list = launch(SelectServersActivity.class, servers);
        wait(2);
        // The servers list is filled from the backend; two is the count expected for the first
        // movie.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
