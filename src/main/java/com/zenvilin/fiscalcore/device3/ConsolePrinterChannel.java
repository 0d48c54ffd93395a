/*
 * Channel that writes printer bytes to standard output and reads them from standard input; open
 * and close do nothing, and it always reports itself open.
 */
package com.zenvilin.fiscalcore.device3;

import java.io.IOException;

public class ConsolePrinterChannel implements PrinterChannel {
	@Override
	public String getName() { return label; }
	@Override
	public void setName(String value) { label = value; }	
	
	@Override
	public void open() {

	}

	@Override
	public void close() {

	}

	@Override
	public byte readByte() throws IOException {
		// At end of input, read returns -1, which the cast turns into 0xFF.
		return (byte)System.in.read();
	}

	@Override
	public void writeByte(byte value) throws IOException {
		System.out.write(value & 0xff);
	}

	@Override
	public void writeBytes(byte[] data) throws IOException {
		System.out.write(data);
	}

	private String label;
	@Override
	public void readBytes(byte[] data) throws IOException {
		// The count returned by read is ignored, so data may be only partly filled.
		System.in.read(data);		
	}
	@Override
	public boolean isOpen() {
		return true;
	}

}
