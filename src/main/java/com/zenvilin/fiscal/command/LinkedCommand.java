/*
 * Shared base for frames tied to an earlier command and department, whose code and department
 * number follow the header. Replies are plain OK.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.response.OkResponse;

public abstract class LinkedCommand extends Command {

	private static final long serialVersionUID = 8611102589036894509L;

	@Offset(order = 0)
	public byte linkedCmd;

	@Offset(order = 1)
	public byte linkedDepartment;

	/**
	 * dptLink is narrowed to a byte, so getLinkedDepartment returns it signed.
	 */
	protected LinkedCommand(com.zenvilin.kkm.Command cmd, int length,
			com.zenvilin.kkm.Command cmdLink, int dptLink) {
		super(cmd, length);
		this.linkedCmd = (byte) cmdLink.getCode();
		this.linkedDepartment = (byte) dptLink;
	}

	/**
	 * Decodes the stored byte back to a command code.
	 */
	public final com.zenvilin.kkm.Command getLinkedCmd() {
		return com.zenvilin.kkm.Command.fromCode(this.linkedCmd);
	}

	public final int getLinkedDepartment() {
		return this.linkedDepartment;
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}

}
