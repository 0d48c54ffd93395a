/*
 * Plain stand-in for the printer vendor's SDK class aclasdriver.printer, a device driver that
 * this machine does not have. It accepts every call and prints nothing.
 */
package aclasdriver;

import java.io.IOException;

public class printer {
	public int Open() {
		return 0;
	}

	public int SetContrast(int contrast) {
		return 0;
	}

	public int SetPrintMode(int mode) {
		return 0;
	}

	public int Write(byte[] data) throws IOException {
		return data.length;
	}

	public int Close() {
		return 0;
	}
}
