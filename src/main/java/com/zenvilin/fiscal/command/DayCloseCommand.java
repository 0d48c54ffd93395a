/*
 * Builds the request that closes the day, carrying a BCD timestamp and a user number. The reply is
 * a plain OK.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdDateTime;
import com.zenvilin.response.OkResponse;

import java.util.Date;

@Struct(padding = DayCloseCommand.LENGTH)
public class DayCloseCommand extends Command {

	private static final long serialVersionUID = 4523058531663433142L;

	protected static final int LENGTH = 10;

	@Offset(order = 0)
	public BcdDateTime dateTime;

	@Offset(order = 1)
	public byte userNumber;

	/**
	 * The user number is cast to a byte, so 200 is stored as -56.
	 */
	public DayCloseCommand(Date dateTime, int userNum) {
		super(com.zenvilin.kkm.Command.DayClose, LENGTH);
		this.dateTime = new BcdDateTime(dateTime);
		this.userNumber = (byte) userNum;
	}

	public final Date getDateTime() {
		return this.dateTime.getDate();
	}

	/**
	 * Returns the signed byte, so numbers above 127 come back negative.
	 */
	public final int getUserNumber() {
		return this.userNumber;
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}

}
