/*
 * Shows a VideoView that starts playing the path in Global.output_filepreview_name as soon as the
 * screen is created; the back button finishes the screen.
 */
package com.talravel.videoconverter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays the file that MyVideo put in Global.output_filepreview_name.
 */
public class VideoPlay extends Activity {
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		videoView = findViewById(R.id.videoView);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The static path must already be set when this screen starts, because it is read only
		// here.
		videoView.setVideoPath(Global.output_filepreview_name);
		videoView.start();
	}
}
