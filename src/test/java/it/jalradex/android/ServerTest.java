package it.jalradex.android;

import it.jalradex.stub.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against the stand-in server on a copy of the example data folder (stubs/data). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	protected StubServer server;
	protected Path data;

	@Before
	public void startServer() throws IOException {
		data = folder.getRoot().toPath();
		Path example = Paths.get("stubs/data");
		try (Stream<Path> files = Files.walk(example)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = data.resolve(example.relativize(file).toString());
				if (Files.isDirectory(file)) Files.createDirectories(copy);
				else Files.copy(file, copy);
			}
		}
		server = StubServer.start(data);
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Writes (or replaces) a document of the data folder. */
	protected void write(String path, String text) throws IOException {
		Files.createDirectories(data.resolve(path).getParent());
		Files.write(data.resolve(path), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Pulls the list down as a finger does. Robolectric draws no frames, so the spinner's animation never ends by
	 * itself: it is ended as a drawn frame ends it, which tells the layout's OnRefreshListener.
	 */
	protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 600; y += 20)
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x, 600, 0));
		assertTrue(swipe.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
		circle.setAccessible(true);
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(circle.get(swipe));
	}
}
