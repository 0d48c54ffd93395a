/*
 * Sends printer output through the Aclas driver's printer object and applies the contrast and mode
 * given at construction each time the channel is opened; reads return 0 or leave the array
 * unchanged.
 */
package com.zenvilin.fiscalcore.device3;

import aclasdriver.printer;

import java.io.IOException;

public class AclasPrinterChannel implements PrinterChannel {
	private int contrast;
	private int mode;
	
	public AclasPrinterChannel(int contrast, int mode) {
		this.contrast = contrast;
		this.mode = mode;
	}
	
	private printer printer = new printer();
	
	@Override
	public boolean isOpen() throws Exception {
		return true;
	}
	
	private String label;
	@Override
	public String getName() { return label; }
	@Override
	public void setName(String value) { label = value; }

	@Override
	public void open() {
		printer.Open();
		printer.SetContrast(contrast);
		printer.SetPrintMode(mode);
	}

	@Override
	public void close() {
		printer.Close();
	}

	@Override
	public byte readByte() throws IOException {
		return 0;
	}

	@Override
	public void writeByte(byte value) throws IOException {
		printer.Write(new byte[]{value});
	}

	@Override
	public void writeBytes(byte[] data) throws IOException {
		printer.Write(data);
	}

	@Override
	public void readBytes(byte[] data) throws IOException {
		
	}

}
