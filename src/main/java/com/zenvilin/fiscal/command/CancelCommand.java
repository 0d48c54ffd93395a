/*
 * Header-only request that cancels and expects a plain OK reply.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.response.OkResponse;

@Struct(padding = CancelCommand.LENGTH)
public class CancelCommand extends Command {

	private static final long serialVersionUID = 6658583769263761582L;

	/**
	 * Adds no payload, so the length byte is 1.
	 */
	protected static final int LENGTH = 4;

	public CancelCommand() {
		super(com.zenvilin.kkm.Command.Cancel, LENGTH);
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}
}
