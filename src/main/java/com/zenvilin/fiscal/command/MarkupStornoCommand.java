package com.zenvilin.fiscal.command;

import java.math.BigDecimal;

public class MarkupStornoCommand extends AmountStornoCommand {

	private static final long serialVersionUID = 922698508173774501L;

	/**
	 * Reverses a markup; stornoType carries the Markup command code.
	 */
	public MarkupStornoCommand(BigDecimal total) {
		super(com.zenvilin.kkm.Command.Markup, total);
	}

}
