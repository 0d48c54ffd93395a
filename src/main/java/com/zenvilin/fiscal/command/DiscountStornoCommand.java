/*
 * Reverses a discount: Storno is sent, with Discount as the reversed code.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding = AmountStornoCommand.LENGTH)
public class DiscountStornoCommand extends AmountStornoCommand {

	private static final long serialVersionUID = -8727503564279886441L;

	public DiscountStornoCommand(BigDecimal total) {
		super(com.zenvilin.kkm.Command.Discount, total);
	}

}
