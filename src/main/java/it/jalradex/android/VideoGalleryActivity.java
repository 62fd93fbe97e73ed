/*
 * Shows a toolbar with an up arrow and the logo, then plays the video whose address comes from the
 * launching intent in a VideoView with playback controls. The up arrow closes the screen.
 */
package it.jalradex.android;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video of ".link-url".
 */
public class VideoGalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_gallery);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		makeLayoutInvisible((LinearLayout) toolbar.findViewById(R.id.containerShareIcone));
		findViewById(R.id.imageLogo).setVisibility(View.VISIBLE);

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		// The extra must be present, because Uri.parse throws on a null string.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(".link-url")));
		videoView.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow arrives as android.R.id.home; it finishes this screen instead of
		// navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
