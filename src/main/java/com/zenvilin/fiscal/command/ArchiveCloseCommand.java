/*
 * Header-only request that closes the archive and expects a plain OK reply.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.response.OkResponse;

@Struct(padding = ArchiveCloseCommand.LENGTH)
public class ArchiveCloseCommand extends Command {

	private static final long serialVersionUID = 6982204738990711623L;

	/**
	 * Adds no payload, so the length byte is 4 - 3 = 1.
	 */
	protected static final int LENGTH = 4;

	public ArchiveCloseCommand() {
		super(com.zenvilin.kkm.Command.ArchiveClose, LENGTH);
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}

}
