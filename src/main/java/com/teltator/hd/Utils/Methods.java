/*
 * File helpers for downloaded videos. They give the app's download folder and the sorted video
 * files of a folder, and they enqueue a download into that folder through the system
 * DownloadManager.
 */
package com.teltator.hd.Utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.teltator.hd.R;

import java.io.File;
import java.util.Arrays;

public class Methods {

    /**
     * Where downloads go: a folder named after the app in the public Downloads folder.
     */
    public static File getDownloadsFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name));
    }

    /**
     * The video files of a folder, by name; none when it is missing.
     */
    public static File[] getVideos(File folder) {
        // Names are lowercased first, so "Clip.MKV" matches. ".mp4" alone does not match, since at
        // least one character must come before the extension.
        File[] videos = folder.listFiles((dir, name) -> name.toLowerCase().matches(".+\\.(mp4|mkv|webm|3gp)"));
        if (videos == null) {
            return new File[0];
        }
        // Files sort by their path text, so "Ep10.mp4" comes before "Ep2.mp4".
        Arrays.sort(videos);
        return videos;
    }

    public void download(Activity activity, String url, String folder, String fileName) {
        // The file lands in Downloads, under the app name, then folder, then fileName with ".mp4"
        // added. For example, folder "Serie" and fileName "Ep 1" give "Serie/Ep 1.mp4" inside the
        // app's folder, where getDownloadsFolder and getVideos look.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        activity.getString(R.string.app_name) + "/" + folder + "/" + fileName + ".mp4");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(activity, R.string.descarga_iniciada, Toast.LENGTH_SHORT).show();
    }
}
