/*
 * Shared base for activation requests carrying device identity: timestamp, device number, tax and
 * registration ids, Z number and string length. The full constructor also sets the global
 * protocol, so building one changes how later text replies are parsed.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.FixedStringEncoding;
import com.zenvilin.annotations.Offset;
import com.zenvilin.kkm.Bcd6Name;
import com.zenvilin.kkm.Bcd6Text;
import com.zenvilin.kkm.BcdDateTime;
import com.zenvilin.kkm.LengthCode;

import java.util.Date;

public abstract class KkmInfoCommand extends Command {

	private static final long serialVersionUID = 4877529170609247407L;

	@Offset(order = 0)
	public BcdDateTime dateTime;

	/**
	 * Fixed 12-byte field; the encoder handles how shorter or longer strings are fitted.
	 */
	@Offset(order = 1)
	@FixedStringEncoding(size = 12)
	public String kkmNumber;

	@Offset(order = 2)
	public Bcd6Text innNumber;

	@Offset(order = 3)
	public Bcd6Name regNumber;

	@Offset(order = 4)
	public short zNumber;

	@Offset(order = 5)
	public byte stringLength;

	/**
	 * zNum is narrowed to a short, so values outside -32768..32767 wrap. strLength is written both
	 * to the frame and to the shared protocol.
	 */
	protected KkmInfoCommand(com.zenvilin.kkm.Command cmd, int length,
			Date dateTime, String kkmNum, String innNum, String regNum,
			int zNum, LengthCode strLength) {
		super(cmd, length);

		this.dateTime = new BcdDateTime(dateTime);
		this.kkmNumber = kkmNum;
		this.innNumber = new Bcd6Text(innNum);
		this.regNumber = new Bcd6Name(regNum);
		this.zNumber = (short) zNum;
		// the string length chosen here becomes the protocol for all commands
		Command.setProtocol(strLength);
		this.stringLength = strLength.getCode();
	}

	/**
	 * Leaves every payload field null or zero and does not change the protocol.
	 */
	protected KkmInfoCommand(com.zenvilin.kkm.Command cmd, int length) {
		super(cmd, length);
	}

	public final Date getDateTime() {
		return dateTime.getDate();
	}

	public final String getKkmNumber() {
		return kkmNumber;
	}

	public final String getInnNumber() {
		return innNumber.getText();
	}

	public final String getRegNumber() {
		return regNumber.getName();
	}

	public final int getZNumber() {
		return this.zNumber;
	}

	/**
	 * Decodes the stored byte; this fails if the field was never set, as after the short
	 * constructor.
	 */
	public final LengthCode getStringLength() {
		return LengthCode.fromCode(this.stringLength);
	}

	public abstract String getKkmType();

}
