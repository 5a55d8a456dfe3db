/*
 * Loops through launch, wait, capture and follow until follow returns null, so the number of
 * screens saved depends on how far follow gets. save lays out the chosen view at a fixed size
 * before drawing it, so every PNG has the same dimensions.
 */
package com.teltator.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: launches the manifest's launcher activity, follows each screen the
 * app opens, and writes a PNG of each into target/screens/. Left out of the plain test run; the
 * README gives its command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTest {

    @Test
    public void run() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class named in the intent is loaded by name and must be an Activity, or
        // asSubclass throws.
        Activity activity = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        for (int screen = 1; activity != null; screen++) {
            wait(3);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that is still showing is captured instead of the activity underneath it.
            View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            // Names like "2-BottomNavActivity" keep the files in the order the screens appeared.
            save(view, screen + "-" + activity.getClass().getSimpleName());
            System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName());
            activity = follow(activity);
        }
    }

    static void save(View view, String name) throws Exception {
        // Exact measure specs force a full 1080 by 1920 layout, so the capture has a size even if
        // the window never laid the view out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates the folder on first use, relative to the run's working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
