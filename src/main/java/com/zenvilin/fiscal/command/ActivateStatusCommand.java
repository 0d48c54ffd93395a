/*
 * Asks for the activation status as a header-only frame. It keeps the base reply choice, so the
 * reply class follows the shared protocol.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;

@Struct(padding = ActivateStatusCommand.LENGTH)
public class ActivateStatusCommand extends Command {

	private static final long serialVersionUID = -4380495192023325331L;

	protected static final int LENGTH = 4;

	/**
	 * The flag picks the text variant, which makes isText true and selects the protocol string
	 * response.
	 */
	public ActivateStatusCommand(boolean text) {
		super(text ? com.zenvilin.kkm.Command.ActivateStatusText
				: com.zenvilin.kkm.Command.ActivateStatus, LENGTH);
	}
}
