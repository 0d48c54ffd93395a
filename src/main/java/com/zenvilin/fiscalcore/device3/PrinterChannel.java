/*
 * Byte-level transport for printers: it opens and closes the link and reads or writes single bytes
 * or whole arrays, and any of the reads and writes may throw IOException.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.fiscalcore.device.HardwareInterface;

import java.io.IOException;

public interface PrinterChannel extends HardwareInterface{

	void open();
	void close();
	byte readByte() throws IOException;
	void writeByte(byte value) throws IOException;
	void writeBytes(byte[] data) throws IOException;
	void readBytes(byte[] data) throws IOException;
}
