/*
 * Each start runs one reader process: socat links a pty under target/ to the given far end, and
 * the port is opened on that pty. stop closes the port and ends socat. The static state is shared
 * across a test class, and the helpers turn the reader's log and byte arrays into hex strings for
 * assertions.
 */
package M100_Package;

import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;

/**
 * Starts a reader under socat on a pty of its own in target/ and opens the port on it; closes both
 * after each test class. The reader's standard error, where the stand-in prints each frame it got,
 * goes to a file beside the pty.
 */
abstract class ReaderTestBase {

	/**
	 * Only one socat runs at a time, since start replaces it, and stop leaves it null so a second
	 * stop does nothing.
	 */
	static Process socat;
	static File pty;
	static File log;

	/** The reader stand-in answering from a card file of src/test/resources. */
	static void startReader(String card) throws Exception {
		start(card, "exec:" + System.getProperty("java.home") + "/bin/java -cp target/classes M100Reader src/test/resources/" + card);
	}

	/** far is socat's address for the reader's end of the line. */
	static void start(String name, String far) throws Exception {
		stop();
		pty = new File("target/" + name + ".pty");
		log = new File("target/" + name + ".log");
		// The old link is removed so the wait below sees only the new socat's. The wait lasts up
		// to 100 × 50 ms = 5 s, and then the port is opened whether or not the link appeared.
		pty.delete();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pty, far).redirectError(log).start();
		for (int i = 0; i < 100 && !pty.exists(); i++)
			Thread.sleep(50);
		M100_Serial.M100_CommOpen(pty.getPath());
	}

	@AfterClass
	public static void stop() throws Exception {
		if (socat != null) {
			// The port is closed before socat ends, while the pty still exists.
			M100_Serial.M100_CommClose();
			socat.destroy();
			socat.waitFor();
			socat = null;
		}
	}

	/** The frames the stand-in got so far, in hex. */
	static List<String> frames() throws Exception {
		// Only lines starting with 02 are frames, so the stray lines are left out.
		return Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith("02 ")).collect(Collectors.toList());
	}

	static String lastFrame() throws Exception {
		List<String> frames = frames();
		return frames.get(frames.size() - 1);
	}

	static byte[] bytes(String hex) {
		return HexFormat.of().parseHex(hex);
	}

	static String hex(byte[] data, int length) {
		return HexFormat.of().withUpperCase().formatHex(data, 0, length);
	}
}
