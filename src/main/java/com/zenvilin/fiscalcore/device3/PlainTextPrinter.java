/*
 * Driver for printers without control codes. Init, code page, cut, text size, beep and bold
 * produce no bytes, feed is a plain line feed, and a barcode is printed as a text line. The
 * encoder only affects text, and setting it sends nothing.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.charset.CodePageCoder;
import com.zenvilin.charset.codecs.DefaultCodec;
import com.zenvilin.fiscalcore.config.ConfigReader;

public class PlainTextPrinter extends AbstractPrinter {

	protected PlainTextPrinter(PrinterChannel printer, ConfigReader config) {
		super(printer, config);
	}

	@Override
	protected byte[] initBytes() {
		return emptyBytes;
	}

	@Override
	protected byte[] codepageBytes() {
		return emptyBytes;
	}

	@Override
	protected byte[] cutBytes() {
		return emptyBytes;
	}

	@Override
	protected byte[] feedBytes() {
		return newline;
	}

	@Override
	protected byte[] barcodeBytes(BarcodeType bcType, String bc) {
		// Uses String.getBytes with the platform default charset rather than the configured
		// encoder, and adds no line break; for "123", the bytes of "Bar code: 123" are sent.
		String result = String.format("Bar code: %s", bc);
		return result.getBytes();
	}

	@Override
	protected byte[] textSizeBytes(boolean w, boolean h) {
		return emptyBytes;
	}

	@Override
	public void prepare() {
		
	}

	@Override
	public CodePageCoder getEncoder() {
		return encoder;
	}

	/**
	 * Used until setEncoder replaces it.
	 */
	private CodePageCoder encoder = new DefaultCodec(); 
	
	@Override
	public void setEncoder(CodePageCoder value) {
		encoder = value;
	}

	@Override
	public void stop() {
		
	}

	@Override
	public String getName() {
		return "Generic Plain Text Printer";
	}

	@Override
	protected byte[] beepBytes() {
		return emptyBytes;
	}

	@Override
	protected byte[] boldBytes() {
		return emptyBytes;
	}


}
