/*
 * Builds its screen in code with no layout: one full-window VideoView with playback controls,
 * pointed at the URI from the launching intent's "link" extra and started at once.
 */
package br.com.melmetra.tvcamara;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the HLS stream given in the "link" extra.
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("link")));
		video.start();
	}
}
