/*
 * Driver for Star printers using their own command set: ESC @ init, ESC GS t code page, ESC d cut,
 * ESC i text size and BEL for beep, while barcodes and bold produce no bytes. codePage drives both
 * the command sent and the codec returned by getEncoder, so text encoding and printer code page
 * change together through setEncoder.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.charset.CodePageCoder;
import com.zenvilin.charset.CodePages;
import com.zenvilin.charset.codecs.Cp866Codec;
import com.zenvilin.charset.codecs.Windows1251Codec;
import com.zenvilin.fiscalcore.config.ConfigReader;

import java.util.HashMap;

public class StarPrinter extends AbstractPrinter {

	protected StarPrinter(PrinterChannel printer, ConfigReader config) {
		super(printer, config);
	}

	/**
	 * Star code page numbers; fromCode uses the same lazily built map as ControlCode, because the
	 * constants register while the enum is still being created.
	 */
	public enum StarCodePage {
		Cp1251(0x11), Cp866(0x0a);
		byte code;
		private static HashMap<Integer, StarCodePage> byCode;

		private static synchronized HashMap<Integer, StarCodePage> byCodeMap() {
			if (byCode == null) {
				byCode = new HashMap<Integer, StarCodePage>();
			}
			return byCode;
		}

		StarCodePage(int code) {
			this.code = (byte) code;
			byCodeMap().put(code, this);
		}

		public int getCode() {
			return code;
		}

		public static StarCodePage fromCode(int code) {
			return byCodeMap().get(code);
		}
	};

	@Override
	public void setEncoder(CodePageCoder value) {
		if (CodePages.getCp866().equals(value))
			codePage = StarCodePage.Cp866;
		if (CodePages.getCp1251().equals(value))
			codePage = StarCodePage.Cp1251;

		writeCodePage();
	}

	/**
	 * Stays Cp866 until setEncoder picks another, so a new printer sends code page 0x0a during
	 * check.
	 */
	private StarCodePage codePage = StarCodePage.Cp866;

	@Override
	protected byte[] barcodeBytes(BarcodeType bcType, String bc) {
		return emptyBytes;
	}

	@Override
	protected byte[] textSizeBytes(boolean w, boolean h) {
		// Height comes before width: w true and h false gives ESC i 0 1.
		return new byte[] { ControlCode.ESC.code, 0x69, (byte) (h ? 1 : 0), (byte) (w ? 1 : 0) };
	}

	@Override
	public void prepare() {

	}

	@Override
	public CodePageCoder getEncoder() {
		switch (codePage) {
		case Cp866:
			return new Cp866Codec();
		default:
			return new Windows1251Codec();
		}
	}

	@Override
	protected byte[] initBytes() {
		return initCommand;
	}

	private static final byte[] initCommand = new byte[] { ControlCode.ESC.code, 0x40 };

	@Override
	protected byte[] codepageBytes() {
		return new byte[] { ControlCode.ESC.code, ControlCode.GS.code, 0x74, codePage.code };
	}

	@Override
	protected byte[] cutBytes() {
		return cutCommand;
	}

	private static final byte[] cutCommand = new byte[] { ControlCode.ESC.code, 0x64, 1 };

	@Override
	protected byte[] feedBytes() {
		return newline;
	}

	@Override
	protected byte[] beepBytes() {
		return beepCommand;
	}

	private static final byte[] beepCommand = new byte[] { ControlCode.BEL.code };

	@Override
	protected byte[] boldBytes() {
		return emptyBytes;
	}

	@Override
	public String getName() {
		return "Star Line/T Printer";
	}

	@Override
	public void stop() {

	}
}
