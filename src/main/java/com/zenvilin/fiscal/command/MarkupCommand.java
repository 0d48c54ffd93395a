/*
 * Applies a markup of the given amount under the Markup code.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding = AmountCommand.LENGTH)
public class MarkupCommand extends AmountCommand {

	private static final long serialVersionUID = 4937748634973537468L;

	public MarkupCommand(BigDecimal total) {
		super(com.zenvilin.kkm.Command.Markup, total);
	}
}
