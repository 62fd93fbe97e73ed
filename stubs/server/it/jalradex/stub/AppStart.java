/*
 * The start (the host's part, not a test): starts the stand-in server on a data folder, launches the launcher
 * activity (or the one named by -Dstart.activity, with -Dstart.extras=key=value,...) in Robolectric, lets the app
 * run until idle (network answers, activities it starts), then prints the visible texts of the top screen and
 * writes a PNG of it (-Dstart.png, default target/start.png). See README.md.
 */
package it.jalradex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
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
		StubServer server = StubServer.start(Paths.get(System.getProperty("start.data", "stubs/data")));
		server.useAsProxy();
		try {
			String name = System.getProperty("start.activity", "it.jalradex.android.SplashScreenActivity");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
			for (String pair : System.getProperty("start.extras", "").split(",")) {
				if (pair.contains("="))
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			Activity top = settle(launch(intent));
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
