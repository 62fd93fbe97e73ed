/*
 * Home screen. It locks the orientation by device type, sets up the toolbar and the ad banner,
 * starts push registration, and on first creation adds a news list fragment fed with the list from
 * the launching intent. The options menu opens the standings screen on one of two tabs, the
 * fixtures or the contest. Each resume reports a home screen view to analytics.
 */
package it.jalradex.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import it.cymeren.datamodel.News;
import it.cymeren.gcm.RegistrationIntentService;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;
import it.jalradex.fragment.NewsFragment;

import java.util.ArrayList;

/**
 * Home: the news list handed on by the splash screen (".news"); a tap opens the detail. Its options
 * menu opens the Serie A table, the scorers, the fixtures and the contest.
 */
public class MainActivity extends BaseActivity {

	private static final String TAG = MainActivity.class.getName();

	/* source of the home's list, as NewsDetail recognises it */
	private static final String NEWS_PATH = "http://www.sportnews.example/json_app/getNews.php";

	private boolean isTablet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The boolean resource selects landscape on tablets and portrait otherwise. The request is
		// made before setContentView.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		initViews();

		// registers the device for push notifications
		startService(new Intent(this, RegistrationIntentService.class));

		// The extra may be missing, giving null; the fragment then replaces it with an empty list.
		ArrayList<News> news = (ArrayList<News>) getIntent().getSerializableExtra(".news");
		Logger.debug(TAG, "[onCreate] News è nullo? " + (news == null));
		// On re-creation the fragment manager restores the existing fragment, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, NewsFragment.newInstance(NEWS_PATH, news, false, 0), NewsFragment.class.getName())
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen counts as another home view.
		ScreenUtil.trackScreen("HOME");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.classifica:
				startActivity(new Intent(this, ActivityClassifica.class).putExtra(".classifica", ActivityClassifica.TAB_SERIE_A));
				break;
			case R.id.marcatori:
				startActivity(new Intent(this, ActivityClassifica.class).putExtra(".classifica", ActivityClassifica.TAB_MARCATORI));
				break;
			case R.id.calendario:
				startActivity(new Intent(this, CalendarioActivity.class));
				break;
			case R.id.concorso:
				startActivity(new Intent(this, ActivityContest.class));
				break;
		}
		// Returns true for every item, including ids not matched above, so no item reaches the
		// base class handling.
		return true;
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		// On the home the share icons are hidden and the logo is shown in their place.
		makeLayoutInvisible((LinearLayout) toolbar.findViewById(R.id.containerShareIcone));
		findViewById(R.id.imageLogo).setVisibility(View.VISIBLE);

		initAdMob(this, (LinearLayout) findViewById(R.id.layoutPubblicita));
	}
}
