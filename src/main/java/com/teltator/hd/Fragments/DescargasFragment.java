/*
 * Builds a list of the download folder's subfolders that hold at least one video and hands it to a
 * FolderAdapter. Each entry carries the folder's path, its name, its video count and its last
 * video's path.
 */
package com.teltator.hd.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.teltator.hd.Adapters.FolderAdapter;
import com.teltator.hd.R;
import com.teltator.hd.Utils.MediaFolder;
import com.teltator.hd.Utils.Methods;

import java.io.File;
import java.util.ArrayList;

/**
 * The folders of downloaded videos, under the app's downloads folder.
 */
public class DescargasFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root of the layout is the ListView itself, and it is returned as the
        // fragment's view.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_descargas, container, false);

        ArrayList<MediaFolder> mediaFolders = new ArrayList<>();
        File[] folders = Methods.getDownloadsFolder(getActivity()).listFiles(File::isDirectory);
        // listFiles gives null when the downloads folder is missing or unreadable, which leaves
        // the list empty.
        if (folders != null) {
            for (File folder : folders) {
                File[] videos = Methods.getVideos(folder);
                if (videos.length > 0) {
                    // Empty folders are skipped. Because getVideos sorts by path, the last entry
                    // is the video whose path sorts last.
                    mediaFolders.add(new MediaFolder(folder.getPath(), folder.getName(), videos.length, videos[videos.length - 1].getPath()));
                }
            }
        }
        listView.setAdapter(new FolderAdapter(getActivity(), R.layout.item_files, mediaFolders, "video"));
        return listView;
    }
}
