/*
 * Stand-in for the Android serial-port library (android_serialport_api), which is a native Android
 * binding and is not available here. SetPort2 opens the device file at the given path for reading
 * and writing, so a real tty or a pty serves as the port; its input skips by reading. Baud rate,
 * flags and flow control are not applied.
 */
package android_serialport_api;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	private FileInputStream input;
	private FileOutputStream output;

	public void SetPort2(String path, int baudRate, int flags, boolean flowControl)
			throws SecurityException, IOException {
		close();
		input = new FileInputStream(path) {
			// A tty cannot seek, so skipping reads the bytes away, as the host's stream does.
			@Override
			public long skip(long n) throws IOException {
				long skipped = 0;
				while (skipped < n && read() != -1)
					skipped++;
				return skipped;
			}
		};
		output = new FileOutputStream(path);
	}

	public InputStream getInputStream() {
		return input;
	}

	public OutputStream getOutputStream() {
		return output;
	}

	public void close() {
		try {
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		} catch (IOException e) {
			// the port is closed either way
		}
		input = null;
		output = null;
	}
}
