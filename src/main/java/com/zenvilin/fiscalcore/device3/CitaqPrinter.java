/*
 * ESC/POS driver variant that adds Citaq font selection and a bold command. Its code page command
 * is the parent's ESC t sequence followed by ESC M for the standard font, so every code page
 * change also resets the font.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.storage.ByteArrays;

import java.util.HashMap;

public class CitaqPrinter extends EscPosPrinter {

	public CitaqPrinter(PrinterChannel printer, ConfigReader config) {
		super(printer, config);
	}

	/**
	 * Font numbers sent with ESC M; uses the same lazily created lookup map as ControlCode, since
	 * the constants register themselves while the enum is still being built.
	 */
	protected static enum CitaqFont {
		Standart(0x30), Zipped(0x31), Chinese(0x33),;
		byte code;
		private static HashMap<Integer, CitaqFont> byCode;

		private static synchronized HashMap<Integer, CitaqFont> byCodeMap() {
			if (byCode == null) {
				byCode = new HashMap<Integer, CitaqFont>();
			}
			return byCode;
		}

		CitaqFont(int code) {
			this.code = (byte) code;
			byCodeMap().put(code, this);
		}

		public int getCode() {
			return code;
		}

		public static CitaqFont fromCode(int code) {
			return byCodeMap().get(code);
		}
	};

	/**
	 * Builds ESC M n, for example ESC 0x4d 0x30 for Standart.
	 */
	protected byte[] selectFont(CitaqFont font) {
		return new byte[] { ControlCode.ESC.code, 0x4d, font.code };
	}

	@Override
	public String getName() {
		return "CITAQ Printer";
	}

	@Override
	protected byte[] codepageBytes() {
		return ByteArrays.concat(super.codepageBytes(), selectFont(CitaqFont.Standart));
	}
	
	/**
	 * Shared by all instances; check appends it after init and code page when the Bold setting is
	 * true.
	 */
	private static final byte[] boldOn = new byte[] { ControlCode.ESC.code, 0x47, 1 };
	@Override
	protected byte[] boldBytes() {
		return boldOn;
	}

	
}
