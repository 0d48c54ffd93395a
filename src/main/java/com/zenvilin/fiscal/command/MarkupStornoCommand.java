/*
 * Reverses a markup: Storno is sent, with Markup as the reversed code.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding = AmountStornoCommand.LENGTH)
public class MarkupStornoCommand extends AmountStornoCommand {

	private static final long serialVersionUID = 922698508173774501L;

	public MarkupStornoCommand(BigDecimal total) {
		super(com.zenvilin.kkm.Command.Markup, total);
	}

}
