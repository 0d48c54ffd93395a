/*
 * Base class for receipt printer drivers. Subclasses supply the raw command bytes for init, code
 * page, cut, feed, barcode, text size, beep and bold, and the public write methods here send those
 * bytes through a PrinterChannel. The static create factory picks the subclass from a driver
 * string. check opens the channel and sends init, code page and optional bold as one write, with
 * beforePrint as a hook between building and sending. Every write goes through writeBytes, which
 * turns a channel IOException into a RuntimeException.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.charset.CodePageCoder;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.device.Device;
import com.zenvilin.storage.ByteArrays;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractPrinter extends Device {

	/**
	 * Single-byte control characters used to build printer commands; code holds the raw byte, and
	 * fromCode looks a constant up by its integer value, returning null for any value not listed.
	 */
	protected static enum ControlCode {
		SOH(0x01), EOT(0x04), ACK(0x06), BEL(0x07), DLE(0x10),
		DC1(0x11), SYN(0x16), ETB(0x17), SUB(0x1a), ESC(0x1b), FS(0x1C),
		GS(0x1D), RS(0x1e),;
		byte code;
		private static HashMap<Integer, ControlCode> byCode;

		/**
		 * The constants are built before any static field initializer would run, so the map is
		 * created lazily here. Giving byCode an initializer would replace the filled map with an
		 * empty one after the constants have registered.
		 */
		private static synchronized HashMap<Integer, ControlCode> byCodeMap() {
			if (byCode == null) {
				byCode = new HashMap<Integer, ControlCode>();
			}
			return byCode;
		}

		ControlCode(int code) {
			this.code = (byte) code;
			byCodeMap().put(code, this);
		}

		/**
		 * Masks with 0xff so the byte reads as 0 to 255 rather than being sign-extended.
		 */
		public int getCode() {
			return code & 0xff;
		}

		public static ControlCode fromCode(int code) {
			return byCodeMap().get(code);
		}
	};

	public enum BarcodeType {
		Ean13;

		public int getIndex() {
			return this.ordinal();
		}

		/**
		 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to values().length - 1;
		 * with Ean13 alone only 0 is valid.
		 */
		public static BarcodeType fromIndex(int index) {
			return values()[index];
		}
	}

	/**
	 * Matches the driver name exactly and case-sensitively; any other name returns null, and a
	 * null name throws NullPointerException from the string switch.
	 */
	public static AbstractPrinter create(String driver, PrinterChannel printerInterface, ConfigReader config) {
		switch (driver) {
		case "STAR":
			return new StarPrinter(printerInterface, config);

		case "CITAQ":
			return new CitaqPrinter(printerInterface, config);

		case "DATEX":
			return new DatexPrinter(printerInterface, config);

		case "ESCPOS":
			return new EscPosPrinter(printerInterface, config);

		case "TEXT":
			return new PlainTextPrinter(printerInterface, config);
		}

		return null;
	}

	protected final PrinterChannel channel;
	/**
	 * Holds the startup command that check builds and sends.
	 */
	protected byte[] buffer;

	protected abstract byte[] initBytes();

	protected abstract byte[] codepageBytes();

	protected abstract byte[] cutBytes();

	protected abstract byte[] feedBytes();

	protected abstract byte[] barcodeBytes(BarcodeType bcType, String bc);

	protected abstract byte[] textSizeBytes(boolean w, boolean h);

	protected abstract byte[] beepBytes();

	protected abstract byte[] boldBytes();

	protected boolean bold;

	public abstract void prepare();

	protected final Object lock = new Object();

	public abstract CodePageCoder getEncoder();

	public abstract void setEncoder(CodePageCoder value);

	protected final byte[] emptyBytes = new byte[] {};
	protected final byte[] newline = new byte[] { 0x0a };

	/**
	 * Bold stays false when the config lookup throws, so construction does not fail on a bad
	 * config.
	 */
	protected AbstractPrinter(PrinterChannel printer, ConfigReader config) {
		channel = printer;
		bold = false;
		try {
			bold = config.getBoolean("Bold", false);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean check() {
		channel.open();
		buffer = ByteArrays.concat(initBytes(), codepageBytes());
		if (bold)
			buffer = ByteArrays.concat(buffer, boldBytes());
		// Runs after the startup bytes are built and before they are sent, so an override can
		// still change buffer before it goes out.
		beforePrint();
		writeBytes(buffer);
		return true;
	}

	private boolean flag;

	protected final boolean getFlag() {
		return flag;
	}

	protected final void setFlag(boolean value) {
		flag = value;
	}

	public final void setStream(BufferedOutputStream outputStream) {
	}

	private void reset() {
	}

	public final void startPrinting() {
		prepare();
		reset();
	}

	public final void finish() {

	}

	protected final byte status() {
		return 0;
	}

	protected final void writeByte(byte value) {

	}

	/**
	 * Wraps IOException in RuntimeException so callers of the write methods need no
	 * checked-exception handling, but any channel failure aborts the caller.
	 */
	protected final void writeBytes(byte[] bytes) {
		try {
			channel.writeBytes(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	protected final void writeRaw(byte[] bytes) {

	}

	/**
	 * Sends only the encoded characters of s; no line break is appended.
	 */
	public final void writeLine(String s) {
		writeBytes(getEncoder().encode(s));
	}

	/**
	 * Encodes count characters starting at offset into a buffer of exactly count bytes, so it
	 * relies on one byte per character; any other count reported by encodeInto throws. For s =
	 * "ABCDEF", offset 2 and count 3, the bytes for "CDE" are sent. The local buffer hides the
	 * field of the same name.
	 */
	public final void writeLineRange(String s, int offset, int count) {
		byte[] buffer = new byte[count];
		if (getEncoder().encodeInto(s, offset, count, buffer, 0) != count) {
			throw new RuntimeException("Encoding error.");
		}
		writeBytes(buffer);
	}

	protected void beforePrint() {
	}

	public final void writeInit() {
		writeBytes(initBytes());
	}

	public final void writeCodePage() {
		writeBytes(codepageBytes());
	}

	public final void writeCut() {
		writeBytes(cutBytes());
	}

	public final void writeFeed() {
		writeBytes(feedBytes());
	}

	public final void writeBarcode(BarcodeType bcType, String bc) {
		writeBytes(barcodeBytes(bcType, bc));
	}

	public final void writeTextSize(boolean w, boolean h) {
		writeBytes(textSizeBytes(w, h));
	}

	@Override
	public void start() {
	}

	public void writeBeep() {
		writeBytes(beepBytes());
	}
}
