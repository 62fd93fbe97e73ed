/*
 * Checks push handling and the helpers around it. MyFirebaseMessagingService posts a notification
 * when no screen is open and hands the message to an open BaseActivity otherwise, and it also
 * sends a local broadcast. Other tests cover how BaseActivity filters push data, which buttons
 * Utilities.showAlertNotification shows, and SharedManager storage. The fields share the app's
 * NotificationManager and its Robolectric shadow, so posted notifications can be read back.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import it.cymeren.util.PrefsUtil;
import it.jalradex.android.fcm.MyFirebaseMessagingService;
import it.jalradex.android.model.PushNotification;
import it.jalradex.android.util.BaseActivity;
import it.jalradex.android.util.SharedManager;
import it.jalradex.android.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class FcmTest extends ServerTest {

	/**
	 * JUnit creates a new instance for each test method, so these fields are set up again for
	 * every test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notifications = shadowOf(manager);

	@Test
	public void aMessageIsNotifiedToTheLauncherWithoutAScreenAndBroadcastToTheScreen() {
		List<Intent> received = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(MyFirebaseMessagingService.PUSH_RECEIVED));
		// The gcm.n. keys carry the notification part that RemoteMessage exposes as title and
		// body, while message and news.id are the data payload.
		Bundle message = new Bundle();
		message.putString("google.message_id", "0:1");
		message.putString("gcm.n.e", "1");
		message.putString("gcm.n.title", "Calciomercato");
		message.putString("gcm.n.body", "Ufficiale il colpo in attacco");
		message.putString("message", "Ufficiale il colpo in attacco");
		message.putString("news.id", "123");
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

		service.onMessageReceived(new RemoteMessage(message));
		// Idling the main looper runs the work the service posted there.
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = notifications.getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
		assertEquals("Calciomercato", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ufficiale il colpo in attacco", posted.extras.getString(Notification.EXTRA_TEXT));
		// With no screen open, tapping the notification opens SplashScreenActivity.
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		// The broadcast carries the title, the body and the news.id payload as extras.
		assertEquals("Calciomercato", received.get(0).getStringExtra("title"));
		assertEquals("Ufficiale il colpo in attacco", received.get(0).getStringExtra("body"));
		assertEquals("123", received.get(0).getStringExtra("news.id"));

		// Clearing the first notification makes the next check see only what the second message
		// posts.
		manager.cancelAll();
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
		service.onMessageReceived(new RemoteMessage(message));
		shadowOf(Looper.getMainLooper()).idle();
		// With a BaseActivity set up, no notification is posted, and the screen's pushNotification
		// receives the message instead.
		assertTrue(notifications.getAllNotifications().isEmpty());
		PushNotification push = screen.get().pushNotification;
		assertEquals("Calciomercato", push.getTitle());
		assertEquals("Ufficiale il colpo in attacco", push.getMessage());
		assertEquals("123", push.getExtraData().get("news.id"));
		screen.pause().stop().destroy();
	}

	@Test
	public void aScreenKeepsOnlyThePushDataThatIsNotFilteredOut() {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
		// from, collapse_key, google.sent_time and gcm.n.e are dropped, leaving only message and
		// news.id as extra data; with no title given, the app name is used.
		screen.manageIntentData(new Intent().putExtra("from", "123456789012").putExtra("collapse_key", "news")
				.putExtra("google.sent_time", 1L).putExtra("gcm.n.e", "1").putExtra("message", "Gol!").putExtra("news.id", "77"));
		assertEquals(app.getString(R.string.app_name), screen.pushNotification.getTitle());
		assertEquals(Map.of("message", "Gol!", "news.id", "77"), screen.pushNotification.getExtraData());
	}

	@Test
	public void showAlertNotificationShowsTheButtonsThatHaveAListener() {
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
		List<Integer> clicked = new ArrayList<>();
		DialogInterface.OnClickListener listener = (dialog, which) -> clicked.add(which);
		// Three labelled buttons are given, but the neutral one has a null listener and is hidden.
		Utilities.showAlertNotification(screen.get(), "Calciomercato", "Ufficiale il colpo", "Apri", listener, "Dopo", null, "Chiudi", listener, true);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Ufficiale il colpo", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Apri", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Chiudi", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the positive click reached the listener, with its own which value.
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicked);
		screen.pause().stop().destroy();
	}

	@Test
	public void sharedManagerKeepsAndClearsItsValues() {
		// Values written through SharedManager are read back here through PrefsUtil, so both use
		// the same preferences.
		SharedManager.putInt("notification_id", 4, app);
		SharedManager.putLong("ultimo", 5L, app);
		SharedManager.putBoolean("statusRegistrationPushServerShared", true, app);
		SharedManager.putString("utente", "Mario", app);
		assertEquals(4, PrefsUtil.getInt("notification_id", 0));
		assertEquals(5L, SharedManager.getLong("ultimo", 0L, app));
		assertTrue(SharedManager.getBoolean("statusRegistrationPushServerShared", false, app));
		assertEquals("Mario", SharedManager.getString("utente", null, app));
		// After deleteAllPreferences the getters return their defaults.
		SharedManager.deleteAllPreferences(app);
		assertEquals(0, SharedManager.getInt("notification_id", 0, app));
		assertEquals("-", SharedManager.getString("utente", "-", app));
	}
}
