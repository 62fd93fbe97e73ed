/*
 * Checks the fixtures screen CalendarioActivity: a ViewPager with one page per matchday and
 * sliding tabs above it that name the matchdays. Tests check which page opens and what it shows,
 * that the tab indicator and selection follow both swipes and tab taps, and that without network
 * an error text shows and nothing is requested. open launches and settles the screen before views
 * are read.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import it.jalradex.stub.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class CalendarioActivityTest extends ServerTest {

	private Activity open() throws Exception {
		return AppStart.settle(AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), CalendarioActivity.class)));
	}

	/** The texts of the page the pager shows. */
	private static List<String> shownPage(ViewPager pager) {
		// The pager keeps neighbouring pages as children too, so the shown page is the child whose
		// left edge equals the current scroll offset; if no child lines up, null is returned.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return AppStart.texts(pager.getChildAt(i), new ArrayList<String>());
		return null;
	}

	@Test
	public void opensOnTheCurrentMatchdayWithItsMatches() throws Exception {
		Activity activity = open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// Of the three pages, the screen opens on index 1, not on the first.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("13/12/2026", "1-3", "Roma", "Torino", "2-2", "Verona", "Napoli"), shownPage(pager));
		// The logo of each team in the shown matches is requested from the server.
		for (String team : new String[] {"napoli", "roma", "torino", "verona"})
			assertTrue(server.requests().contains("/loghi/" + team + ".png"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the indicator
	public void theTabsNameTheMatchdaysAndMoveWithThePager() throws Exception {
		Activity activity = open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		ViewGroup tabsView = (ViewGroup) activity.findViewById(R.id.sliding_tabs);
		ViewGroup tabs = (ViewGroup) tabsView.getChildAt(0);
		assertEquals(Arrays.asList("1", "2", "3"), AppStart.texts(tabs, new ArrayList<String>()));
		// Native graphics mode lets the tabs be drawn into a bitmap, so the indicator colour can
		// be read from pixels.
		Bitmap bitmap = Bitmap.createBitmap(tabsView.getWidth(), tabsView.getHeight(), Bitmap.Config.ARGB_8888);
		tabsView.draw(new Canvas(bitmap));
		int bottom = tabsView.getHeight() - 1;
		// The bottom pixel row under the selected tab, index 1, has the indicator colour, and
		// under tab 0 it does not.
		assertEquals(0xFF33B5E5, bitmap.getPixel(tabs.getChildAt(1).getLeft() + 5, bottom));
		assertNotEquals(0xFF33B5E5, bitmap.getPixel(tabs.getChildAt(0).getLeft() + 5, bottom));

		long t = SystemClock.uptimeMillis();
		// A drag from x 220 to 60 in 20 px steps over 180 ms is a swipe to the left, which moves
		// the pager from page 1 to page 2.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 220, 100, 0));
		for (int x = 200; x >= 60; x -= 20)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, 60, 100, 0));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());

		// Tapping a tab moves the pager straight there, here from page 2 back to 0, and the
		// selection follows.
		tabs.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
	}

	@Test
	public void withoutNetworkTheErrorTextShows() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the screen see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity activity = open();
		assertTrue(activity.findViewById(R.id.textError).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.viewpager).getVisibility());
		assertTrue(server.requests().isEmpty());
	}
}
