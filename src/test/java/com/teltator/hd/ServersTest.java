/*
 * Covers SelectServersActivity from the server list through the quality dialog to play and
 * download. servers() starts the screen with every extra it reads and waits two seconds;
 * pickServer taps a server row, lets the dialog's request and timers run, and returns the latest
 * dialog. Tests reach the screen either directly or from an episode row on SeriesDetailsActivity,
 * and then read the rows, the dialog's views, the intent it starts, the reports the backend
 * received or the requests queued with DownloadManager.
 */
package com.teltator.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teltator.hd.Activities.SelectServersActivity;
import com.teltator.hd.Activities.SeriesDetailsActivity;
import com.teltator.hd.Activities.VideoViewActivity;
import com.teltator.hd.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server list, the quality pick, play and download (JOBS #11 to #14).
 */
public class ServersTest extends AppTest {

    /**
     * postTitle is passed empty, so the title checked later on the screen must come from the
     * backend's answer.
     */
    private SelectServersActivity servers(String postId, String postType, String actionType) {
        Intent intent = new Intent(app, SelectServersActivity.class)
                .putExtra("postId", postId).putExtra("postType", postType)
                .putExtra("actionType", actionType).putExtra("postTitle", "").putExtra("position", 0);
        SelectServersActivity activity = launch(SelectServersActivity.class, intent);
        wait(2);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static String serverName(Activity activity, int position) {
        return ((TextView) item(list(activity), position).findViewById(R.id.txt_server_name)).getText().toString();
    }

    /** Taps a server row; the quality dialog opens and asks the server for its files. */
    private static Dialog pickServer(Activity activity, int position) {
        // settle runs the dialog's request for the server's files and wait(2) its timers; the
        // result is the most recent dialog Robolectric has recorded.
        item(list(activity), position).performClick();
        settle();
        wait(2);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void movieServersComeFromTheBackendFilteredAndSortedByNameDescending() {
        // Two servers remain after filtering, ordered by name descending, so "Latam (HD)" comes
        // before "Florencia (1080p)".
        SelectServersActivity activity = servers("101", "movie", "play");
        assertFalse(shown(activity.findViewById(R.id.rl_loading)));
        assertTrue(shown(activity.findViewById(R.id.ln_0)));
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("Latam (HD)", serverName(activity, 0));
        assertEquals("Florencia (1080p)", serverName(activity, 1));
        assertEquals("El último viaje", ((TextView) activity.findViewById(R.id.txt_post_title)).getText().toString());
    }

    @Test
    public void aFailedRequestShowsRetry() {
        // With the server stopped, the retry row shows and the server list container ln_0 stays
        // hidden.
        backend.stop();
        SelectServersActivity activity = servers("101", "movie", "play");
        assertTrue(shown(activity.findViewById(R.id.ln_retry)));
        assertFalse(shown(activity.findViewById(R.id.ln_0)));
    }

    @Test
    public void anEpisodeOfSeasonOneOpensItsOwnServersWithSeasonTwoBuilt() throws Exception {
        // Verification is turned off so that the episode row click starts the server screen.
        Constants.VERIFICATION_STATUS = false;
        SeriesDetailsActivity series = launch(SeriesDetailsActivity.class, new Intent(app, SeriesDetailsActivity.class).putExtra("postId", "201"));
        wait(2);
        ViewPager pager = series.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView seasonOne = pager.getChildAt(0).findViewById(R.id.recycler_view);
        // The pager builds season two's page beside season one's.
        assertEquals(2, series.getSupportFragmentManager().getFragments().size());
        // Row 1 of season one is its second episode; server 1 and its first quality then give a
        // Url extra containing e201102, that episode's own media name.
        item(seasonOne, 1).findViewById(R.id.ln_item).performClick();
        Activity activity = follow(series);
        wait(2);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        Dialog dialog = pickServer(activity, 1);
        item(dialog.findViewById(R.id.recycler_view_dialog), 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertTrue(play.getStringExtra("Url").contains("e201102"));
    }

    @Test
    public void anEpisodeWithoutServersShowsNotFound() throws Exception {
        Constants.VERIFICATION_STATUS = false;
        SeriesDetailsActivity series = launch(SeriesDetailsActivity.class, new Intent(app, SeriesDetailsActivity.class).putExtra("postId", "203"));
        wait(2);
        ViewPager pager = series.findViewById(R.id.view_pager);
        item(pager.getChildAt(0).findViewById(R.id.recycler_view), 1).findViewById(R.id.ln_item).performClick();
        Activity activity = follow(series);
        wait(2);
        // Post 203's second episode has no servers, so the screen shows one "404 NOT FOUND" row
        // whose click opens no dialog.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertTrue(serverName(activity, 0).startsWith("404 NOT FOUND"));
        item(list(activity), 0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aKnownSourceListsItsQualitiesAndPlays() throws Exception {
        SelectServersActivity activity = servers("101", "movie", "play");
        // Server 1 resolves to two qualities: the list shows, the report view stays hidden, and
        // the first quality is 720.
        Dialog dialog = pickServer(activity, 1);
        assertTrue(shown(dialog.findViewById(R.id.ln_items)));
        assertFalse(shown(dialog.findViewById(R.id.ln_report)));
        RecyclerView qualities = dialog.findViewById(R.id.recycler_view_dialog);
        assertEquals(2, qualities.getAdapter().getItemCount());
        assertEquals("720", ((TextView) item(qualities, 0).findViewById(R.id.txt_server_quality)).getText().toString());
        // Picking a quality closes the dialog and starts the player with the post title and the
        // 720p media URL.
        item(qualities, 0).performClick();
        assertFalse(dialog.isShowing());
        VideoViewActivity player = (VideoViewActivity) follow(activity);
        assertEquals("El último viaje", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("http://localhost:8089/media/m101-720p.mp4",
                shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void anUnknownSourceShowsTheReportViewAndReportsTheUrl() {
        // Server 1 of post 106 cannot be resolved, so the report view shows and one report reaches
        // the backend naming movie=106 and the failing URL.
        SelectServersActivity activity = servers("106", "movie", "play");
        Dialog dialog = pickServer(activity, 1);
        assertTrue(shown(dialog.findViewById(R.id.ln_report)));
        assertFalse(shown(dialog.findViewById(R.id.ln_items)));
        assertEquals(1, backend.reports.size());
        assertTrue(backend.reports.get(0).contains("movie=106"));
        assertTrue(backend.reports.get(0).contains("Esta Url No Funciona: http://localhost:8089/api/video/m106"));
        // The report button opens Constants.INSTAGRAM_URL and closes the dialog.
        dialog.findViewById(R.id.ln_report_btn).performClick();
        assertEquals(Constants.INSTAGRAM_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLatamServerIsResolvedThroughItsHost() {
        // Server 0 is resolved by loading a host page into the dialog's WebView, with the server's
        // code in the h parameter.
        SelectServersActivity activity = servers("101", "movie", "play");
        Dialog dialog = pickServer(activity, 0);
        android.webkit.WebView webView = dialog.findViewById(R.id.webviewDecode);
        assertEquals("https://api.cuevana3.io/sc/index.php?h=m101", shadowOf(webView).getLastLoadedUrl());

        // The goto form follows a redirect that has no "#" part yet.
        Dialog gotoForm = pickServer(servers("105", "movie", "play"), 0);
        android.webkit.WebView gotoView = gotoForm.findViewById(R.id.webviewDecode);
        assertEquals("https://api.cuevana3.io/ir/goto_ddh.php?h=m105", shadowOf(gotoView).getLastLoadedUrl());
        // Calls the WebView client's shouldOverrideUrlLoading as the WebView would on a redirect;
        // the client then loads that URL into the same view itself.
        shadowOf(gotoView).getWebViewClient().shouldOverrideUrlLoading(gotoView, "https://api.cuevana3.io/ir/paso.php?h=m105");
        assertEquals("https://api.cuevana3.io/ir/paso.php?h=m105", shadowOf(gotoView).getLastLoadedUrl());
    }

    @Test
    public void aDownloadGoesToTheAppsDownloadsFolder() {
        // For the download action, quality 1 enqueues exactly one DownloadManager request for the
        // 360p file, saved under the app's downloads folder as movie/<title>.mp4.
        SelectServersActivity activity = servers("101", "movie", "download");
        Dialog dialog = pickServer(activity, 1);
        item(dialog.findViewById(R.id.recycler_view_dialog), 1).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertNotNull(request);
        assertEquals("http://localhost:8089/media/m101-360p.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/Teltator HD/movie/El último viaje.mp4"));
    }
}
