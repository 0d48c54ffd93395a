/*
 * Base for serial ports that keeps the port name and baud rate for subclasses to use when opening.
 * Its create factory picks the Android or Raspberry Pi implementation from an exact id string and
 * returns null for any other id.
 */
package com.zenvilin.fiscalcore.ports;

import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.device.HardwareInterface;
import com.zenvilin.fiscalcore.transport.SerialConnection;

public abstract class AbstractPort implements SerialConnection, HardwareInterface {
	private String name;
	@Override
	public String getName() { return name; }
	@Override
	public void setName(String value) { this.name = value; }
	
	public static AbstractPort create(String portId, String portName,
			int baudRate, ConfigReader config) {
		switch (portId) {
		case "Android": return new AndroidSerialPort(portName, baudRate, config);
		case "RPI": return new RpiSerialPort(portName, baudRate, config);
		}
		return null;
	}

	protected String portName;
	protected int baudRate;
	
	/**
	 * Only stores the values; no port is opened until open runs.
	 */
	protected AbstractPort(String portName, int baudRate) {
		this.portName = portName;
		this.baudRate = baudRate;
	}
}
