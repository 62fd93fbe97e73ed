/*
 * Full-screen photo gallery. It reads a start position and parallel lists of photo and news URLs
 * from the launching Intent and shows the photos in a ViewPager through PhotoPagerAdapter. With no
 * photos it closes at once and adds no score. Otherwise it builds the views, opens the pager at
 * the start position and adds one LETT_NOTIZIA_FOTO score point.
 */
package it.jalradex.android;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import it.jalradex.adapter.PhotoPagerAdapter;
import it.cymeren.datamodel.ScoreContest;
import it.cymeren.util.ScoreUtil;

import java.util.ArrayList;

public class PhotoPagerActivity extends BaseActivity{

	private boolean isTablet = false;
	
	private ArrayList<String> photoUrls;
	private ArrayList<String> newsUrls;
	private Integer startPosition;

	private PhotoPagerAdapter photoAdapter;

	private ViewPager pager;

	@SuppressWarnings("unused")
	private String TAG = PhotoPagerActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_photo);
		// Extras use keys that start with a dot; a missing position defaults to the first photo.
		startPosition = getIntent().getIntExtra(".position", 0);

		photoUrls = (ArrayList<String>) getIntent().getSerializableExtra(".photoArray");
		newsUrls = (ArrayList<String>) getIntent().getSerializableExtra(".urlNewsArray");

		if (photoUrls != null && (photoUrls.size() > 0)) {
			initViews();
		} else{
			finish(); //termina la photoActivity
			// Returning here keeps the score from being added for a gallery that never opens.
			return;
		}
		ScoreUtil.addScore(1, ScoreContest.ScoreType.LETT_NOTIZIA_FOTO);
	}

	/* disegna il layout di questa activity */
	private void initViews() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		makeLayoutInvisible((LinearLayout)toolbar.findViewById(R.id.containerShareIcone));
		initToolbar(toolbar);
		findViewById(R.id.imageLogo).setVisibility(View.VISIBLE);

		makeLayoutInvisible((LinearLayout)((Toolbar)findViewById(R.id.toolbar)).findViewById(R.id.containerShareIcone));

		pager = (ViewPager) findViewById(R.id.pagerFotoSlider);

		photoAdapter = new PhotoPagerAdapter(PhotoPagerActivity.this, photoUrls, newsUrls);

		pager.setAdapter(photoAdapter);

		// The adapter is set before the page is chosen, since setCurrentItem needs the page count.
		pager.setCurrentItem(startPosition);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;

		}
		// Every item counts as handled, so the superclass never sees menu selections; only the up
		// arrow closes the activity.
		return true;
	}
}
