/*
 * Robolectric tests of push handling against a test server provided by ServerTest. They deliver
 * messages to the listener service and check the posted notification and the dialog shown over the
 * home. They also check that the device token is subscribed under both app ids, that a token
 * refresh resubscribes it, and that live subscribe and unsubscribe report to their callback.
 * Helpers deliver a message, click the dialog, run the registration service the app started,
 * filter device requests from the server log, and pump the main looper until a condition holds.
 */
package it.cymeren.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import it.cymeren.push.PushSubscription;
import it.cymeren.util.PrefsUtil;
import it.cymeren.util.ScreenUtil;
import it.jalradex.android.LiveActivity;
import it.jalradex.android.MainActivity;
import it.jalradex.android.NewsDetail;
import it.jalradex.android.ServerTest;
import it.jalradex.stub.AppStart;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

public class PushTest extends ServerTest {

	/**
	 * Keys under which the test server records a device's subscriptions; the tests query
	 * server.pushId and server.subscriptions with them.
	 */
	private static final String STANDARD = "YOUR_STANDARD_APP_ID", LIVE = "YOUR_LIVE_APP_ID";

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The default shared preferences, where the tests read the stored token and the sent flag.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void giveTheDeviceAnId() {
		// Robolectric's device has no ANDROID_ID, which ScreenUtil reads once at its first use
		ScreenUtil.deviceId = "a1b2c3d4e5f60718";
	}

	/** Delivers a GCM message; returns the last notification posted, or null. */
	private Notification push(String extra) {
		// Mimics a receive broadcast with a sender and a message text; a JSON payload goes into
		// "extra" only when one is given.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "123456789012").putExtra("message", "Gol!");
		if (extra != null) message.putExtra("extra", extra);
		Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
		// Idling the main looper lets work posted by the service finish before the notifications
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Returns only the last notification posted, so each call checks the one it just
		// triggered.
		return posted.isEmpty() ? null : posted.get(posted.size() - 1);
	}

	/** Clicks the positive button of the push dialog shown on the screen and returns the screen it starts. */
	private Intent openFromDialog(String positive) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The button label tells which target the dialog will open.
		assertEquals(positive, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click queues an activity start, and the application shadow returns the next recorded
		// one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void pushesOpenTheNewsOrTheLiveFromTheNotificationAndTheDialog() throws Exception {
		// The home must be running so the dialog can show over it; an empty news list is enough.
		AppStart.launch(new Intent(app, MainActivity.class).putExtra(".news", new ArrayList<>()));

		// The encoded link becomes the reader URL asserted below, carrying the number and the
		// section taken from the link.
		Intent news = shadowOf(push("{\"url\":\"http%3A%2F%2Fwww.sportnews.example%2Fcalcio%2Ftitolo-n123.html\"}").contentIntent).getSavedIntent();
		assertEquals(NewsDetail.class.getName(), news.getComponent().getClassName());
		assertEquals("http://www.sportnews.example/json_app/newsReader.php?news=123&cat=calcio", news.getStringExtra(".urlNews"));
		// Each delivered push here gets the next id, so the second one is expected to carry 2.
		assertEquals(1, news.getIntExtra(".pushId", 0));
		Intent opened = openFromDialog("Vai alla news");
		assertEquals(NewsDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(news.getStringExtra(".urlNews"), opened.getStringExtra(".urlNews"));

		// A payload with a news id and no url targets the live screen, and the sound key selects
		// the raw resource of the same name.
		Notification goal = push("{\"newsId\":\"77\",\"sound\":\"goal\"}");
		assertEquals("android.resource://it.jalradex.android/raw/goal", goal.sound.toString());
		Intent live = shadowOf(goal.contentIntent).getSavedIntent();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("77", live.getStringExtra(".idNews"));
		assertEquals(2, live.getIntExtra(".pushId", 0));
		opened = openFromDialog("Vai al live");
		assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("77", opened.getStringExtra(".idNews"));
	}

	@Test
	public void aMessageWithoutExtraOrWithANewsLinkWithoutIdOrSectionPostsNothing() {
		// The three cases are no extra at all, a link with no number, and a link with no section;
		// each leaves no notification.
		assertEquals(null, push(null));
		assertEquals(null, push("{\"url\":\"http%3A%2F%2Fwww.sportnews.example%2Fcalcio%2Ftitolo-nuovo.html\"}"));
		assertEquals(null, push("{\"url\":\"http%3A%2F%2Fwww.sportnews.example%2Ftitolo-n123.html\"}"));
	}

	/** Runs the main looper until done holds (bounded), so the server's answers come in. */
	private void await(BooleanSupplier done) {
		// Bounded at 20 seconds. Each round waits up to 100 ms for queued work and then runs what
		// is due, so answers from the server reach the main thread.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold when the time runs out.
		assertTrue(done.getAsBoolean());
	}

	/** Runs the registration service that the program started, as the system runs it. */
	private void register() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started.getComponent() == null) // the ads library's own service
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
		// The test runs the service explicitly, because Robolectric only records startService
		// calls and does not run them.
		Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
	}

	private List<String> pushRequests() {
		List<String> device = new ArrayList<>();
		// Keeps only the device subscription endpoints, so other requests the screens make are not
		// counted.
		for (String request : server.requests())
			if (request.startsWith("/device/")) device.add(request);
		return device;
	}

	@Test
	public void theHomeSubscribesAFreshInstallAndTheSameTokenAgainSendsNothing() throws Exception {
		PrefsUtil.saveBoolean("statusRegistrationPushServerShared", true);
		AppStart.launch(new Intent(app, MainActivity.class).putExtra(".news", new ArrayList<>()));
		register();
		// A fresh install sends two requests, one per app id, and the sent flag must also be set
		// before the checks.
		await(() -> pushRequests().size() == 2 && prefs.getBoolean("sentPushIdToServer", false));
		String token = prefs.getString("pushId", null);
		assertEquals(token, server.pushId(STANDARD, ScreenUtil.deviceId));
		assertEquals(token, server.pushId(LIVE, ScreenUtil.deviceId));

		// Launching and registering again with the same token must add no device request, so the
		// count stays at two.
		AppStart.launch(new Intent(app, MainActivity.class).putExtra(".news", new ArrayList<>()));
		register();
		AppStart.settle(null);
		assertEquals(2, pushRequests().size());
	}

	@Test
	public void aTokenRefreshResubscribesTheDeviceTheServerHolds() {
		// Starts the registration service directly, with no home screen running.
		Robolectric.buildService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class)).create().startCommand(0, 1);
		await(() -> prefs.getBoolean("sentPushIdToServer", false));
		String first = prefs.getString("pushId", null);

		// The instance id listener simulates a token refresh, and register then runs the
		// registration service it starts.
		Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
		register();
		// Waits until the stored token differs from the first one.
		await(() -> !first.equals(prefs.getString("pushId", first)));
		assertEquals(prefs.getString("pushId", null), server.pushId(STANDARD, ScreenUtil.deviceId));
		String subscribe = "/device/subscribe/" + STANDARD, unsubscribe = "/device/unsubscribe/" + STANDARD;
		// Checks the exact order of device requests, all under the standard id; the live id ends
		// with no subscriptions.
		assertEquals(List.of(subscribe, subscribe, unsubscribe, subscribe), pushRequests());
		assertTrue(server.subscriptions(LIVE).isEmpty());
	}

	@Test
	public void subscribeLiveAndUnsubscribeLiveReportToTheirCallback() {
		// Seeds a saved token before the service is called directly.
		prefs.edit().putString("pushId", "token").apply();
		RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
		List<String> results = new ArrayList<>();
		RegistrationIntentService.RegistrationCallback callback = (type, result) -> results.add(type + " " + result);
		service.subscribeLive(callback, PushSubscription.Type.LIVE);
		await(() -> results.size() == 1);
		service.unsubscribeLive(callback, PushSubscription.Type.LIVE);
		await(() -> results.size() == 2);
		service.unsubscribeLive(callback, PushSubscription.Type.LIVE);
		await(() -> results.size() == 3);
		// Each callback receives the type and the result, joined here into one string; the
		// repeated unsubscribe is expected to report FAILED.
		assertEquals(List.of("LIVE OK", "LIVE OK", "LIVE FAILED"), results);
	}
}
