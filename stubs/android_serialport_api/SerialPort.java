/*
 * Stand-in for the Android serial-port library's SerialPort, whose native half cannot load on a
 * JVM. It does the real work on Linux: stty sets the line to the given rate, raw, without echo,
 * and plain file streams read and write the device node. Only the members M100_Serial calls.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	/**
	 * flags are open(2) flags for the native open; plain file streams take none, so they are not
	 * used here.
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		// An unreadable or unwritable device throws SecurityException at once here, whereas the
		// library's SerialPort first tries to chmod the node through su and throws only if that
		// fails.
		if (!device.canRead() || !device.canWrite()) {
			throw new SecurityException("cannot read and write " + device);
		}
		Process stty = new ProcessBuilder("stty", "-F", device.getPath(), String.valueOf(baudrate), "raw", "-echo")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			if (stty.waitFor() != 0) {
				throw new IOException("stty failed on " + device);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		mFileInputStream = new FileInputStream(device);
		mFileOutputStream = new FileOutputStream(device);
	}

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	public void close() {
		try {
			mFileInputStream.close();
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
