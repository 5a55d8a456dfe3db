package com.teltator.hd.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teltator.hd.R;

/**
 * The backend's routes and the flags that the remote config sets.
 */
public class Constants {

    /** "google", "facebook", or anything else for no ads; set from the config's monetization_type. */
    public static String ADS_TYPE = "";
    /** Set from the config's "showlogin"; while true, play and download need isNotBotLicence. */
    public static boolean VERIFICATION_STATUS = true;
    public static boolean IS_FROM_APP = false;
    public static boolean IS_FEMBED_URL = false;
    /** An ad slot goes before every Nth episode. */
    public static int EPISODE_ADS_COUNT = 4;

    public static final String API_URL = "http://localhost:8089/api/";
    /**
     * The search term is appended directly after "s=".
     */
    public static final String SEARCH_URL = API_URL + "search?s=";
    public static final String SLIDER_URL = API_URL + "slider";
    public static final String DESTACADO_URL = API_URL + "destacado";
    public static final String RECENT_MOVIES = API_URL + "movies/recent";
    public static final String RECENT_SERIES = API_URL + "series/recent";
    public static final String REPORT_URL = API_URL + "report";
    public static final String INSTAGRAM_URL = "https://www.instagram.com/";

    public static String getApiRoute(String route) {
        return API_URL + route;
    }

    /**
     * Builds the same way as getApiRoute.
     */
    public static String getApiRouteForPost(String endPoint) {
        return API_URL + endPoint;
    }

    public static void shareContent(Activity activity, String type, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // type "movie" gives "la película"; any other value gives "la serie". type must not be
        // null.
        intent.putExtra(Intent.EXTRA_TEXT, "Mira " + (type.equals("movie") ? "la película " : "la serie ")
                + title + " en " + activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.compartir)));
    }

    /**
     * What the view shows now, as a bitmap.
     */
    public static Bitmap loadBitmapFromView(View view, Activity activity) {
        // createBitmap rejects a zero width or height, so a view not yet laid out gives a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * True only when the Play Store installed this app.
     */
    public static boolean isNotBotLicence(Activity activity) {
        // A sideloaded install has a null installer, and the literal-first equals returns false
        // for it.
        return "com.android.vending".equals(activity.getPackageManager().getInstallerPackageName(activity.getPackageName()));
    }
}
