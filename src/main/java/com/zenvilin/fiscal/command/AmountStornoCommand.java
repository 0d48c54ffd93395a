/*
 * Shared base for storno frames that reverse an amount-only operation. The reversed command code
 * and the amount are stored after the Storno header.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Amount;
import com.zenvilin.kkm.Command;

import java.math.BigDecimal;

@Struct(padding = AmountStornoCommand.LENGTH)
public abstract class AmountStornoCommand extends StornoCommand {

	private static final long serialVersionUID = -2855297351282939766L;

	protected static final int LENGTH = 10;

	@Offset(order = 0)
	public Amount amount;

	/**
	 * stornoCmd is the command being reversed, not the code sent; the base class always sends
	 * Storno.
	 */
	protected AmountStornoCommand(Command stornoCmd, BigDecimal total) {
		super(LENGTH, stornoCmd);
		this.amount = new Amount(total);
	}

	public final BigDecimal getAmount() {
		return this.amount.getAmount();
	}
}
