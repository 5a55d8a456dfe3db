/*
 * Lists the video files of a folder by file name and opens the player for the one tapped, passing
 * its name and file path.
 */
package com.teltator.hd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teltator.hd.R;
import com.teltator.hd.Utils.Methods;

import java.io.File;

/**
 * The videos of the "FOLDER_PATH" folder; a tap plays one.
 */
public class VideoListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setText(getIntent().getStringExtra("FOLDER_NAME"));

        // getVideos gives an empty array for a missing folder, which leaves the list empty. The
        // FOLDER_PATH extra itself must be present, because new File rejects null.
        File[] videos = Methods.getVideos(new File(getIntent().getStringExtra("FOLDER_PATH")));
        String[] names = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            names[i] = videos[i].getName();
        }
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // position indexes names and videos alike, since names was built from videos in the same
        // order. The player reads Name as its title and Url, here a file path, as its source.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VideoViewActivity.class);
            intent.putExtra("Name", names[position]);
            intent.putExtra("Url", videos[position].getPath());
            intent.putExtra("file_name", names[position]);
            startActivity(intent);
        });
    }
}
