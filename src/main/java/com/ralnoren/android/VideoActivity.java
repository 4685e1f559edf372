/*
 * Builds its layout in code: a black frame holding a centred VideoView. It then points the view at
 * the intent's URL and starts playback at once.
 */
package com.ralnoren.android;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "URL" extra full screen, with the platform's media controls.
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		VideoView video = new VideoView(this);
		root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		video.setMediaController(new MediaController(this));
		// Needs the extra to be present; a missing one gives null, which Uri.parse does not
		// accept.
		video.setVideoURI(Uri.parse(getIntent().getStringExtra(C.EXTRA_URL)));
		video.start();
	}
}
