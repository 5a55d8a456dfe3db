package com.teltator.hd;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltator.hd.Utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import backend.BackendServer;

/**
 * What every test of the app shares: the backend stand-in, the storage permission a user allows,
 * and the host's ways of waiting for the app and following the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static fields are reset here before each test so that no test inherits what an earlier one
     * changed.
     */
    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // Each test starts with an empty ad type and verification on. Tests that need another
        // state set these fields themselves.
        Constants.ADS_TYPE = "";
        Constants.VERIFICATION_STATUS = true;
        app = RuntimeEnvironment.getApplication();
        // The app finds the storage permission already granted, as if the user had allowed it.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void keepBackend() throws Exception {
        BackendServer.start();
    }

    /** Runs the main thread until the app's requests have answered and nothing more is queued. */
    protected static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // Stops after six quiet passes in a row, which is about 150 ms at 25 ms each, or after 200
        // passes, about 5 s in all. Any busy pass resets the quiet count.
        for (int i = 0; i < 200 && quiet < 6; i++) {
            if (looper.isIdle() && !requestRunning()) {
                quiet++;
            } else {
                looper.idle();
                quiet = 0;
            }
            try {
                // Real time passes between checks so that request threads can finish and post
                // their results to the main thread.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether one of the app's HTTP client threads is still at work. */
    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches the default executor thread names, "pool-N-thread-M". Any such runnable
            // thread counts, not only the app's.
            if (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Lets the clock run, as the app's timers wait, then settles again. */
    protected static void wait(int seconds) {
        // Advances the main looper's clock and fires every delayed message that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() drives create, start, post-create, resume and visible before the first settle.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen that the activity started last, opened as Android would, or null. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        // The intent itself is passed on, so its extras reach the new screen. A class name that
        // cannot be loaded throws ClassNotFoundException.
        return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** A list's row as the list would show it. */
    protected static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds a new holder on each call, so the returned row is not the one on screen. Clicks
        // still go through the adapter's own binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
