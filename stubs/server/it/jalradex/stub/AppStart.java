/*
 * The start (the host's part, not a test): starts the stand-in server on a data folder, launches the launcher
 * activity (or the one named by -Dstart.activity, with -Dstart.extras=key=value,...) in Robolectric, lets the app
 * run until idle (network answers, activities it starts), then prints the visible texts of the top screen and
 * writes a PNG of it (-Dstart.png, default target/start.png). -Dstart.menu=TITLE then chooses that item of the top
 * screen's options menu and lets the app run again. -Dstart.user=ID plays the sign-in, which is not in this code:
 * before the app starts it stores user ID of the data folder's contest/users.json as the contest's user. See README.md.
 */
package it.jalradex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.cymeren.util.PrefsUtil;
import it.cymeren.util.ScoreUtil;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "it")
public class AppStart {

	@Test
	public void start() throws Exception {
		Path data = Paths.get(System.getProperty("start.data", "stubs/data"));
		StubServer server = StubServer.start(data);
		server.useAsProxy();
		try {
			if (System.getProperty("start.user") != null)
				signIn(data, System.getProperty("start.user"));
			String name = System.getProperty("start.activity", "it.jalradex.android.SplashScreenActivity");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
			for (String pair : System.getProperty("start.extras", "").split(",")) {
				if (pair.contains("="))
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			Activity top = settle(launch(intent));
			if (System.getProperty("start.menu") != null)
				top = settle(chooseMenuItem(top, System.getProperty("start.menu")));
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // Picasso's delayed hand-off of images
			System.out.println("== " + top.getClass().getSimpleName());
			Dialog dialog = ShadowDialog.getLatestDialog();
			View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
			for (String text : texts(top.getWindow().getDecorView(), new ArrayList<String>()))
				System.out.println(text);
			if (dialogView != null)
				for (String text : texts(dialogView, new ArrayList<String>()))
					System.out.println("[dialog] " + text);
			writePng(top.getWindow().getDecorView(), dialogView, System.getProperty("start.png", "target/start.png"));
		} finally {
			server.stop();
		}
	}

	/** Stores the user ID of contest/users.json, his id and fbid and his name, as the contest reads them. */
	private static void signIn(Path data, String id) throws Exception {
		JsonObject user = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("contest/users.json")), "UTF-8"))
				.getAsJsonObject().getAsJsonObject(id);
		JsonObject registered = new JsonObject(), profile = user.getAsJsonObject("info").getAsJsonObject("profiledata");
		registered.addProperty("id", id);
		registered.add("fbid", user.get("fbid"));
		PrefsUtil.putString(ScoreUtil.USER_PREF_KEY, registered.toString());
		PrefsUtil.putString(ScoreUtil.USERNAME, profile.get("first_name").getAsString() + " " + profile.get("last_name").getAsString());
	}

	/** Chooses the item with the title in the activity's options menu (its toolbar's), as a tap on it does. */
	public static Activity chooseMenuItem(Activity activity, String title) {
		Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(it.jalradex.android.R.id.toolbar)).getMenu();
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle()) && menu.performIdentifierAction(menu.getItem(i).getItemId(), 0))
				return activity;
		throw new IllegalArgumentException("no menu item " + title);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the main looper until nothing has happened for a second and a half (bounded to 30 s): network answers
	 * are delivered, and each activity the app starts is launched in turn. Returns the top activity.
	 */
	public static Activity settle(Activity top) throws ClassNotFoundException {
		long end = System.currentTimeMillis() + 30000, quiet = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < Math.min(end, quiet)) {
			((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				top = launch(next);
				quiet = System.currentTimeMillis() + 1500;
			} else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet = System.currentTimeMillis() + 1500;
			}
		}
		return top;
	}

	/** The texts of the visible TextViews under the view, in order. */
	public static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	private static void writePng(View screen, View dialog, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null) {
			canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + path);
	}
}
