/*
 * Shared base for commands whose only payload is a money amount. The amount is turned into its
 * device encoding at construction, and each subclass expects a plain OK reply.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.kkm.Amount;
import com.zenvilin.response.OkResponse;

import java.math.BigDecimal;

public abstract class AmountCommand extends Command {

	protected static final long serialVersionUID = 4381091916679136432L;

	public static final int LENGTH = 9;

	@Offset(order = 0)
	public Amount amount;

	/**
	 * The subclass supplies the command code, and LENGTH 9 becomes a length byte of 6.
	 */
	protected AmountCommand(com.zenvilin.kkm.Command cmd, BigDecimal total) {
		super(cmd, LENGTH);
		this.amount = new Amount(total);
	}

	/**
	 * Decodes the stored encoding back to a BigDecimal.
	 */
	public final BigDecimal getAmount() {
		return this.amount.getAmount();
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}
}
