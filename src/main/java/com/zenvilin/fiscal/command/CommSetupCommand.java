/*
 * Sets the serial link speed and timeout on the device in one two-byte payload. The reply is a
 * plain OK.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BaudRate;
import com.zenvilin.response.OkResponse;

@Struct(padding = CommSetupCommand.LENGTH)
public class CommSetupCommand extends Command {

	private static final long serialVersionUID = 111525820991805462L;

	protected static final int LENGTH = 6;

	@Offset(order = 0)
	public byte baudRate;

	@Offset(order = 1)
	public byte timeoutMs;

	/**
	 * Both values are narrowed to one byte. A timeout of 200 is stored as -56 (same bits), and
	 * values above 255 keep only their low eight bits.
	 */
	public CommSetupCommand(BaudRate baudRate, int timeoutMs) {
		super(com.zenvilin.kkm.Command.CommSetup, LENGTH);
		this.baudRate = (byte) baudRate.getCode();
		this.timeoutMs = (byte) timeoutMs;
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}
}
