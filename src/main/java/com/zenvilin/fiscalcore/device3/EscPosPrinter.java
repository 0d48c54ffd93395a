/*
 * Generic ESC/POS driver that builds ESC @ init, ESC t code page, GS V cut, GS k barcode, GS !
 * text size and ESC p commands, and keeps the printer code page number in codePageId. setEncoder
 * is where that number changes: it maps a Cp866 or Cp1251 encoder to a number through the shared
 * codePageIds map and sends the new code page command at once. check runs the base startup
 * sequence and then switches to Cp866.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.charset.CodePageCoder;
import com.zenvilin.charset.CodePages;
import com.zenvilin.fiscalcore.config.ConfigReader;

import java.util.HashMap;
import java.util.Map;

public class EscPosPrinter extends AbstractPrinter {
	public EscPosPrinter(PrinterChannel printer, ConfigReader config) { 
		super(printer, config);
		// Puts into a static map shared by all instances. Repeating the put for each new printer
		// has no further effect. ESC t 17 selects PC866 and ESC t 46 WPC1251.
		codePageIds.put(CodePage.Cp866, (byte) 0x11);		
		codePageIds.put(CodePage.Cp1251, (byte) 0x2e);
	}

	public enum CodePage {
		Cp866, Cp1251;
	};

	/**
	 * Static, so all instances and subclasses read the same table; getCodePageIds returns this map
	 * itself.
	 */
	protected static final HashMap<CodePage, Byte> codePageIds = new HashMap<>();
	/**
	 * Printer code page number used by codepageBytes; it keeps its previous value when setEncoder
	 * gets an encoder other than Cp866 or Cp1251.
	 */
	protected byte codePageId;

	protected Map<CodePage, Byte> getCodePageIds() {
		return codePageIds;
	}
	
	@Override
	public boolean check() {
		// super.check sends the startup code page with codePageId as it stands, 0 on a new
		// printer; setEncoder then sends a second command for Cp866.
		if (super.check()) {
			setEncoder(CodePages.getCp866());
			return true;
		}
		return false;
	}
	
	@Override
	public void stop() {
		
	}

	@Override
	public String getName() {
		return "Generic ESC/POS Printer";
	}

	@Override
	protected byte[] initBytes() {
		return initCommand;
	}

	private static final byte[] initCommand = new byte[] { ControlCode.ESC.code, 0x40 };

	@Override
	protected byte[] codepageBytes() {
		return new byte[] { ControlCode.ESC.code, 0x74, codePageId };
	}

	@Override
	protected byte[] cutBytes() {
		return cutCommand;
	}

	private static final byte[] cutCommand = new byte[] { ControlCode.GS.code, 0x56, 1, 0 };

	@Override
	protected byte[] feedBytes() {
		return newline;
	}

	@Override
	protected byte[] barcodeBytes(BarcodeType bcType, String bc) {
		byte bcCode = 0;
		switch (bcType) {
		case Ean13:
			bcCode = 67;
			break;
		}
		byte[] bcBytes = getEncoder().encode(bc);

		byte[] cmd = new byte[] { ControlCode.GS.code, 107, bcCode, (byte) bcBytes.length };
		byte[] result = new byte[cmd.length + bcBytes.length];
		System.arraycopy(cmd, 0, result, 0, cmd.length);
		System.arraycopy(bcBytes, 0, result, cmd.length, bcBytes.length);
		return result;
	}

	@Override
	public void prepare() {

	}

	@Override
	public CodePageCoder getEncoder() {
		return encoder;
	}

	private CodePageCoder encoder;

	@Override
	public void setEncoder(CodePageCoder value) {

		// Pick the printer code page that matches the encoder
		if (CodePages.getCp866().equals(value)) {
			codePageId = codePageIds.get(CodePage.Cp866);
		}
		if (CodePages.getCp1251().equals(value)) {
			codePageId = codePageIds.get(CodePage.Cp1251);
		}

		// The encoder is stored even when it matches neither code page; in that case codePageId
		// keeps its last value while text is encoded with the new encoder.
		this.encoder = value;

		// Sends the code page right away, so calling setEncoder also writes to the channel.
		writeCodePage();
	}

	@Override
	protected byte[] textSizeBytes(boolean w, boolean h) {
		// Bit 0x10 doubles the width and bit 0x01 the height: w true and h false gives GS ! 0x10,
		// and both true give 0x11.
		byte param = 0;

		if (w)
			param |= 0x10;
		if (h)
			param |= 0x01;

		return new byte[] { ControlCode.GS.code, 0x21, param };
	}

	@Override
	protected byte[] beepBytes() {
		return drawerCommand;
	}

	private static final byte[] drawerCommand = new byte[] { ControlCode.ESC.code, 0x70, 1, 50, 50 };

	@Override
	protected byte[] boldBytes() {
		return emptyBytes;
	}
}
