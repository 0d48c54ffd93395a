/*
 * Printer channel that spools writes through SpoolingPrinter and sends them over a Bluetooth
 * connection, made with BluetoothDriver, to the given address and service UUID. open connects and
 * then starts the spooler's worker. Reads and queued batches call open again when the driver
 * reports no connection. Connection and write failures are logged rather than thrown.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.drivers.bluetooth.BluetoothDriver;
import com.zenvilin.util.log.Log;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class BluetoothPrinterChannel extends SpoolingPrinter {

	private static final String TAG = "PrinterBluetooth";
	public BluetoothPrinterChannel(String address, UUID uuid) {
		this.address = address;
		this.uuid = uuid;
		driver = new BluetoothDriver();
	}
	
	private String address;
	private UUID uuid;
	private BluetoothDriver driver;

	@Override
	public boolean isOpen() throws Exception {
		return driver.isEnabled();
	}

	@Override
	public void open() {
		// A failed connect is only logged; the worker is still started, and later reads and jobs
		// try to reconnect.
		try {
			driver.Connect(address, uuid);
		} catch (IOException e) {
			Log.warn(TAG, e);
			e.printStackTrace();
		}
		super.open();
	}

	@Override
	public void close() {
		// Interrupts the spooler worker first, then closes the Bluetooth connection.
		super.close();
		try {
			driver.Close();
		} catch (IOException e) {
			Log.warn(TAG, e);
			e.printStackTrace();
		}
	}

	private void ensureConnected() {
		if (!driver.isConnected())
			open();
	}

	@Override
	public byte readByte() throws IOException {
		ensureConnected();
		
		if (driver.isConnected())
			return (byte) driver.getInputStream().read();
		return 0;
	}
	
	@Override
	public void readBytes(byte[] data) throws IOException {
		ensureConnected();
		if (driver.isConnected())
			driver.getInputStream().read(data);
	}
	
	@Override
	protected void printJob(List<byte[]> jobs) {
		try {
			ensureConnected();
			if (driver.isConnected()) {
				for (byte[] data: jobs) {
					driver.getOutputStream().write(data);
				}
			}
		} catch (IOException e) {
			Log.warn(TAG, e);
			e.printStackTrace();
		} finally {
			jobs.clear();
		}		
	}
}
