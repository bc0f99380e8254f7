/*
 * Stand-in for the card reader, a device that cannot be attached here. It speaks the reader's
 * serial protocol on standard input and output, and socat gives it a serial line:
 *   socat pty,raw,echo=0,link=/tmp/ttyM100 exec:"java -cp target/classes M100Reader stubs/card.txt"
 * The card file holds its answers: one KEY=HEX a line, # comments. A key is the hex of a command's
 * first bytes (class, command, parameters); the longest key that starts the command wins and its
 * hex is the reply data under status P; a key written !KEY answers status N with its hex as the
 * error bytes; no key gives N 0F. A:<APDU hex> keys answer APDUs (6A 82 when none matches) on
 * every APDU transport, and !A: keys refuse them. A card entry (class 0x32) with no key waits for a
 * card that never comes. Each frame it gets is printed in hex to standard error, and so is each
 * byte outside a frame that it does not take.
 */
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class M100Reader {

	static final int STX = 0x02, ETX = 0x03, EOT = 0x04, ENQ = 0x05, ACK = 0x06, NAK = 0x15;

	static Map<String, String> keys = new HashMap<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			int hash = line.indexOf('#');
			if (hash >= 0)
				line = line.substring(0, hash);
			int eq = line.indexOf('=');
			if (eq > 0)
				keys.put(line.substring(0, eq).trim().toUpperCase(), line.substring(eq + 1).replaceAll("\\s", "").toUpperCase());
		}
		InputStream in = System.in;
		OutputStream out = new FileOutputStream(FileDescriptor.out);
		byte[] held = null; // the reply frame that the next ENQ fetches
		boolean waiting = false; // a card entry that holds its answer back
		int b;
		while ((b = in.read()) >= 0) {
			if (b == STX) {
				byte[] frame = readFrame(in);
				if (frame == null)
					break;
				System.err.println(hex(frame, 0, frame.length));
				int n = frame.length;
				if (frame[n - 2] != ETX || xor(frame, n - 1) != frame[n - 1]) {
					out.write(NAK);
				} else {
					out.write(ACK);
					String command = hex(frame, 3, n - 5).replace(" ", "");
					waiting = frame[3] == 0x32 && longestKey(command, false) == null;
					held = waiting ? null : reply(command);
				}
			} else if (b == ENQ && held != null) {
				out.write(held);
				held = null;
			} else if (b == EOT) {
				out.write(held != null || waiting ? ACK : EOT);
				held = null;
				waiting = false;
			} else {
				System.err.println(String.format("stray %02X", b));
			}
			out.flush();
		}
	}

	/** Reads length high, length low, that many bytes, ETX and the check byte; null at the end of input. */
	static byte[] readFrame(InputStream in) throws IOException {
		int high = in.read(), low = in.read();
		if (low < 0)
			return null;
		byte[] frame = new byte[(high << 8 | low) + 5];
		frame[0] = STX;
		frame[1] = (byte) high;
		frame[2] = (byte) low;
		for (int i = 3; i < frame.length; i++) {
			int c = in.read();
			if (c < 0)
				return null;
			frame[i] = (byte) c;
		}
		return frame;
	}

	/** The reply frame to a command: status, the echoed class and command bytes, data, ETX, check byte. */
	static byte[] reply(String command) {
		boolean refused;
		String data;
		String echo = command.substring(0, 4);
		boolean apdu = echo.equals("3933") || echo.equals("3934") || echo.equals("3A33") || echo.equals("3A34");
		if (apdu || echo.equals("4733")) {
			String key = longestKey(command.substring(apdu ? 8 : 10), true);
			String response = key == null ? "6A82" : keys.get(key);
			int length = response.length() / 2;
			refused = key != null && key.startsWith("!");
			data = refused ? response : apdu ? String.format("%02X%02X", length >> 8, length & 0xFF) + response : "00" + response;
		} else {
			String key = longestKey(command, false);
			data = key == null ? "0F" : keys.get(key);
			refused = key == null || key.startsWith("!");
		}
		byte[] body = parse((refused ? "4E" : "50") + echo + data);
		byte[] reply = new byte[body.length + 5];
		reply[0] = STX;
		reply[1] = (byte) (body.length >> 8);
		reply[2] = (byte) body.length;
		System.arraycopy(body, 0, reply, 3, body.length);
		reply[reply.length - 2] = ETX;
		reply[reply.length - 1] = xor(reply, reply.length - 1);
		return reply;
	}

	/** The longest key, of APDU keys (A:) or of command keys, whose hex starts the text; null if none. */
	static String longestKey(String text, boolean apdu) {
		String best = null;
		int bestLength = -1;
		for (String key : keys.keySet()) {
			String bare = key.startsWith("!") ? key.substring(1) : key;
			if (bare.startsWith("A:") != apdu)
				continue;
			bare = bare.substring(apdu ? 2 : 0);
			if (text.startsWith(bare) && bare.length() > bestLength) {
				best = key;
				bestLength = bare.length();
			}
		}
		return best;
	}

	static byte xor(byte[] data, int length) {
		byte x = 0;
		for (int i = 0; i < length; i++)
			x ^= data[i];
		return x;
	}

	static String hex(byte[] data, int offset, int length) {
		StringBuilder s = new StringBuilder();
		for (int i = offset; i < offset + length; i++)
			s.append(String.format("%02X ", data[i]));
		return s.toString().trim();
	}

	static byte[] parse(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return data;
	}
}
