/*
 * Shared base for reversal frames. The sent command is always Storno, and the first payload byte
 * holds the code of the operation being reversed.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.response.OkResponse;

public abstract class StornoCommand extends Command {

	private static final long serialVersionUID = 4606723612435577618L;

	@Offset(order = 0)
	public byte stornoType;

	/**
	 * The length comes first here, unlike the other base constructors.
	 */
	protected StornoCommand(int length, com.zenvilin.kkm.Command stornoCmd) {
		super(com.zenvilin.kkm.Command.Storno, length);
		this.stornoType = (byte) stornoCmd.getCode();
	}

	public final com.zenvilin.kkm.Command getStornoCmd() {
		return com.zenvilin.kkm.Command.fromCode(this.stornoType);
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}
}
