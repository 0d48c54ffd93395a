/*
 * ESC/POS variant that selects the code page with ESC u instead of ESC t and can add an ESC x
 * command after init, taken from the AutoOff setting.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.storage.ByteArrays;

import org.xmlpull.v1.XmlPullParserException;

public class DatexPrinter extends EscPosPrinter {
	private int autoOff;

	public DatexPrinter(PrinterChannel printer, ConfigReader config) {
		super(printer, config);
		try {
			// -1 means no AutoOff command is added, and it is also used when the config read
			// fails. With AutoOff 5, the init sequence becomes ESC @ ESC x 5.
			autoOff = config.getInt("AutoOff", -1);
		} catch (XmlPullParserException e) {
			autoOff = -1;
			e.printStackTrace();
		}
	}

	@Override
	protected byte[] initBytes() {

		byte[] reset = super.initBytes();

		if (autoOff != -1)
			return ByteArrays.concat(reset, new byte[] { ControlCode.ESC.code, 0x78, (byte) autoOff });
		else
			return reset;

	}

	@Override
	protected byte[] codepageBytes() {
		return new byte[] { ControlCode.ESC.code, 0x75, codePageId };
	}
}
