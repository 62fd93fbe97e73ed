package it.jalradex.android;

import it.jalradex.stub.StubServer;

import java.io.IOException;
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
}
