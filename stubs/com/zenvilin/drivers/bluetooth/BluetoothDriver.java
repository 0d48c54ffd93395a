/*
 * Plain stand-in for the Android Bluetooth driver: this machine has no Bluetooth, so the adapter
 * reports itself disabled and a connection always fails.
 */
package com.zenvilin.drivers.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothDriver {
	public boolean isEnabled() {
		return false;
	}

	public boolean isConnected() {
		return false;
	}

	public void Connect(String address, UUID uuid) throws IOException {
		throw new IOException("Bluetooth not available");
	}

	public void Close() throws IOException {
	}

	public InputStream getInputStream() {
		return InputStream.nullInputStream();
	}

	public OutputStream getOutputStream() {
		return OutputStream.nullOutputStream();
	}
}
