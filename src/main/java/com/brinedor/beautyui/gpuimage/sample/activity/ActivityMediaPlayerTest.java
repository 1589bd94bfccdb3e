/*
 * Plays a recorded video on the shared result screen. It relabels the save button and passes the
 * intent's "movie_name" path to the handler view. Playback runs only while the activity is in the
 * foreground.
 */
package com.brinedor.beautyui.gpuimage.sample.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.analog.palette.instant.R;
import com.brinedor.starcamera.camera.ShareResultActivity;

/**
 * Video result: plays the recorded "movie_name" in the handler view, whose save button deletes it.
 */
public class ActivityMediaPlayerTest extends ShareResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_save)).setText(R.string.result_delete);
        handlerView.setVideoView(getIntent().getStringExtra("movie_name"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here and stopping in onPause makes playback resume whenever the screen returns
        // to the foreground.
        handlerView.startPlayVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handlerView.stopPlayVideo();
    }
}
