/*
 * Sets the title and starts a VideoView, with a media controller, on the source named in the
 * intent.
 */
package com.teltator.hd.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.teltator.hd.R;

/**
 * Plays the "Url" extra, a stream or a local file, under the "Name" extra.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setText(getIntent().getStringExtra("Name"));

        VideoView videoView = findViewById(R.id.video_view);
        // The MediaController supplies play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Url")));
        // Playback is requested at once; VideoView begins playing when the source has been
        // prepared.
        videoView.start();
    }
}
