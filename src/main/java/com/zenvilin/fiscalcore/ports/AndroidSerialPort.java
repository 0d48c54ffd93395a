/*
 * Serial port backed by android_serialport_api's SerialPort: the constructor reads Flags and
 * FlowCtrl from config, open applies them with the name and baud rate, and the streams come
 * straight from the underlying port.
 */
package com.zenvilin.fiscalcore.ports;

import android_serialport_api.SerialPort;

import com.zenvilin.fiscalcore.config.ConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParserException;

public class AndroidSerialPort extends AbstractPort {
	private SerialPort serialPort;
	protected int flags;
	protected boolean flowControl;
	protected AndroidSerialPort(String portName, int baudRate, ConfigReader config) {
		super(portName, baudRate);

		// If a config read throws, any field not yet read keeps the Java default, 0 or false,
		// which matches the config defaults.
		try {
			flags = config.getInt("Flags", 0);
			flowControl = config.getBoolean("FlowCtrl", false);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		serialPort = new SerialPort();
	}

	@Override
	public void open() throws SecurityException, IOException {
		serialPort.SetPort2(portName, baudRate, flags, flowControl);		
	}

	@Override
	public InputStream getInput() {
		return serialPort.getInputStream();
	}

	@Override
	public OutputStream getOutput() {
		return serialPort.getOutputStream();
	}

	@Override
	public void close() {
		serialPort.close();
	}

	@Override
	public boolean isOpen() throws Exception {
		// Always true, whether or not open has run.
		return true;
	}


}
