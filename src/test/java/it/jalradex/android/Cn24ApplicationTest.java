/*
 * Checks that the application fetches its settings only when there is network. getSettings stays
 * null until AppStart.settle(null) lets the startup request finish, after which typed values from
 * the settings answer can be read.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import it.jalradex.stub.AppStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Cn24ApplicationTest extends ServerTest {

	@Test
	public void fetchesAndKeepsTheSettings() throws Exception {
		Cn24Application app = (Cn24Application) RuntimeEnvironment.getApplication();
		assertNull(app.getSettings());
		AppStart.settle(null);
		// The requested settings path carries a version segment.
		assertTrue(server.requests().contains("/json_app/android/2.0.26/settings.php"));
		assertEquals("y", app.getSettings().getSmartclip().getPreroll().getActive());
		assertEquals(Integer.valueOf(3), app.getSettings().getAdex().getInsterstitial().getHits());
	}

	@Test
	public void fetchesNothingWithoutNetwork() throws Exception {
		Cn24Application app = (Cn24Application) RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(app.getSettings());
		AppStart.settle(null);
		// Still null after settling, with no request logged.
		assertNull(app.getSettings());
		assertTrue(server.requests().isEmpty());
	}
}
