/*
 * Serial port on a Raspberry Pi through the wiringPi Serial calls: open gets a handle and wraps it
 * in InputStream and OutputStream objects that call those functions one byte at a time. The
 * streams are null until open runs, and close releases the handle.
 */
package com.zenvilin.fiscalcore.ports;

import com.pi4j.wiringpi.Serial;

import com.zenvilin.fiscalcore.config.ConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RpiSerialPort extends AbstractPort {
	public RpiSerialPort(String portName, int baudRate, ConfigReader config) {
		super(portName, baudRate);
	}
	/**
	 * Handle returned by serialOpen and used by every stream call and by close.
	 */
	private int handle;
	private InputStream input;
	private OutputStream output;
	@Override
	public void open() throws SecurityException, IOException {
		handle = Serial.serialOpen(portName, baudRate);
		
		input = new InputStream() {
			@Override
			public int available() throws IOException {
				return Serial.serialDataAvail(handle);
			}

			@Override
			public long skip(long n) throws IOException {
				long s = 0;
				// Discards up to n bytes that are already waiting in the port
				while(this.available() > 0 && s < n) {
					Serial.serialGetchar(handle);
					s++;
				}
				return s;
			}

			@Override
			public int read() throws IOException {
				return Serial.serialGetchar(handle);
			}
		};
		
		output = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
					Serial.serialPutchar(handle, (char)(b));
			}			
		};
	}

	@Override
	public InputStream getInput() {
		return input;
	}

	@Override
	public OutputStream getOutput() {
		return output;
	}

	@Override
	public void close() {
		Serial.serialClose(handle);
	}

	@Override
	public boolean isOpen() throws Exception {
		return true;
	}
	
	private String label;
	@Override
	public String getName() { return label; }
	@Override
	public void setName(String value) { label = value; }
}
