/*
 * Shows media folders in a list view, sorted by display name without regard to case when the
 * adapter is built. Each row shows the folder name, a thumbnail made from the folder's last media
 * file, and its file count followed by the type word, which gets an "s" when the count is above
 * one. Tapping a row clears Constants.IS_FROM_APP and opens VideoListActivity with the folder path
 * and name as extras.
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltator.hd.Activities.VideoListActivity;
import com.teltator.hd.R;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.MediaFolder;
import com.teltator.hd.Utils.SecureRequestTokensGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FolderAdapter extends ArrayAdapter<MediaFolder> {

    String type;
    Activity context;
    private static int VIEW_ITEM = 0;
    private static final int VIEW_NATIVE = 1;

    ArrayList<MediaFolder> arrayList;

    public FolderAdapter(Activity context, int layoutResourceId, ArrayList<MediaFolder> mediaFolders, String type) {
        super(context, layoutResourceId, mediaFolders);
        this.type = type;
        this.context = context;
        // Sorts the caller's list in place before anything reads it, so the caller's list and the
        // items given to super both take the sorted order.
        Collections.sort(mediaFolders, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder lhs, MediaFolder rhs) {
                return (lhs.getDisplayName()).compareToIgnoreCase(rhs.getDisplayName());
            }
        });
        // A separate list holding the same folder objects, so later changes to the caller's list
        // leave arrayList as it was.
        ArrayList<MediaFolder> temp = new ArrayList<>();

        for (int i = 0; i < mediaFolders.size(); i++) {
            temp.add(mediaFolders.get(i));
        }
        this.arrayList = temp;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final MediaFolder mediaFolder = getItem(position);

        // Each call inflates a new row and builds a holder for it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_files, parent, false);
        ViewHolder holder = new ViewHolder(view);

        holder.folderName.setText(mediaFolder.getDisplayName());
        holder.folderName.setSelected(true);
        // Type "Video" with 3 files gives "3 Videos"; with 1 or 0 files the word stays "Video".
        String typeWord = " " + this.type;
        if (mediaFolder.getNumberOfMediaFiles() > 1) {
            typeWord += "s";
        }


            // Glide uses the folder's last media file as the thumbnail and shows the folder icon
            // while loading or if that file can't be decoded.
            Glide.with(context).load(new File(mediaFolder.getLastPath())).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.drawable.ic_folder).placeholder(R.drawable.ic_folder).into(holder.thumbImage);

            holder.videos.setText(mediaFolder.getNumberOfMediaFiles() + typeWord);
            SecureRequestTokensGenerator.md5(mediaFolder.getDisplayName());
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The flag is cleared before the list screen starts, so that screen sees the
                    // launch as coming from a folder row.
                    Constants.IS_FROM_APP = false;
                    Intent intent = new Intent(context, VideoListActivity.class);

                    intent.putExtra("FOLDER_PATH", mediaFolder.getPath());

                    intent.putExtra("FOLDER_NAME", mediaFolder.getDisplayName());
                    context.startActivity(intent);
                }
            });

        return view;
    }


    /**
     * Caches the row's views by id from item_files; a new one is made for each row that getView
     * inflates.
     */
    static class ViewHolder {
        TextView folderName, videos, txt_new;
        ImageView thumbImage;
        LinearLayout llFolderListItemContainer;

        public ViewHolder(View view) {
            this.folderName = view.findViewById(R.id.folder_name);
            this.videos = view.findViewById(R.id.no_of_videos);
            this.txt_new = view.findViewById(R.id.txt_new);
            this.thumbImage = view.findViewById(R.id.img_icon);
            this.llFolderListItemContainer = view.findViewById(R.id.llFolderListItemContainer);
        }


    }


}
