/*
 * Builds the request that closes the current document, with a BCD timestamp and a user number. The
 * text flag picks between DocCloseText and DocClose, and the same choice later picks the reply
 * type.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdDateTime;
import com.zenvilin.response.ReceiptRefResponse;
import com.zenvilin.response.StringResponse;

import java.util.Date;

@Struct(padding = DocCloseCommand.LENGTH)
public class DocCloseCommand extends Command {

	private static final long serialVersionUID = 3549925614841744887L;

	protected static final int LENGTH = 10;

	@Offset(order = 0)
	public BcdDateTime dateTime;

	@Offset(order = 1)
	public byte userNumber;

	/**
	 * usrNum is narrowed to a byte, so values above 127 read back negative from getUserNumber.
	 */
	public DocCloseCommand(boolean text, Date dateTime, int usrNum) {
		super(text ? com.zenvilin.kkm.Command.DocCloseText
				: com.zenvilin.kkm.Command.DocClose, LENGTH);
		this.dateTime = new BcdDateTime(dateTime);
		this.userNumber = (byte) usrNum;
	}

	public final Date getDateTime() {
		return this.dateTime.getDate();
	}

	public final int getUserNumber() {
		return this.userNumber;
	}

	/**
	 * Text closes read back a StringResponse; plain closes read back a receipt reference.
	 */
	@Override
	public Class<?> responseClass() {
		return this.isText() ? StringResponse.class : ReceiptRefResponse.class;
	}

}
