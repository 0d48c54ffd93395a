/*
 * Builds the activation request for the 16-character protocol: device identity fields plus a short
 * type string. Through the base constructor it also sets the shared protocol to LengthCode._16.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.LengthCode;
import com.zenvilin.kkm.ShortString;
import com.zenvilin.response.ReceiptRefResponse;
import com.zenvilin.response.StringResponse;

import java.util.Date;

@Struct(padding = ActivateCommand.LENGTH)
public class ActivateCommand extends KkmInfoCommand {

	private static final long serialVersionUID = -5058177532213455861L;

	/**
	 * The base constructor stores 52 - 3 = 49 in the length byte, and the same value pads the
	 * struct.
	 */
	protected static final int LENGTH = 52;

	@Offset(order = 0)
	public ShortString text;

	/**
	 * Fills only the header and leaves the shared protocol as it was.
	 */
	public ActivateCommand() {
		super(com.zenvilin.kkm.Command.Activate, LENGTH);
	}

	public ActivateCommand(boolean text, Date dateTime, String kkmNum,
			String innNum, String regNum, int zNum, String kkmType) {
		super(text ? com.zenvilin.kkm.Command.ActivateText
				: com.zenvilin.kkm.Command.Activate, LENGTH, dateTime, kkmNum,
				innNum, regNum, zNum, LengthCode._16);
		this.text = new ShortString(kkmType);
	}

	@Override
	public final String getKkmType() {
		return text.getText();
	}

	/**
	 * The reply type is fixed by the text flag, not by the shared protocol.
	 */
	@Override
	public Class<?> responseClass() {
		return this.isText() ? StringResponse.class
				: ReceiptRefResponse.class;
	}

}
