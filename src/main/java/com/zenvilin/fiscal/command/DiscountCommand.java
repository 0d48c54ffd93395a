/*
 * Applies a discount of the given amount under the Discount code.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding = AmountCommand.LENGTH)
public class DiscountCommand extends AmountCommand {

	private static final long serialVersionUID = -2714154566202229791L;

	public DiscountCommand(BigDecimal total) {
		super(com.zenvilin.kkm.Command.Discount, total);
	}
}
