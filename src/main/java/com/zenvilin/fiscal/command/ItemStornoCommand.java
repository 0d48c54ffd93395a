/*
 * Reverses a single item line by sending Storno with the matching operation code, department,
 * quantity and amount.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Amount;
import com.zenvilin.kkm.BcdCount4;
import com.zenvilin.kkm.OperationType;

import java.math.BigDecimal;

@Struct(padding = ItemStornoCommand.LENGTH)
public class ItemStornoCommand extends StornoCommand {

	private static final long serialVersionUID = -5334275660407318610L;

	protected static final int LENGTH = 15;

	@Offset(order = 0)
	public byte department;

	@Offset(order = 1)
	public BcdCount4 quantity;

	@Offset(order = 2)
	public Amount amount;

	/**
	 * commandForDocType throws for unsupported operation types before any field is set. dpt is
	 * cast to a byte, so 200 is stored as -56.
	 */
	public ItemStornoCommand(OperationType type, int dpt, BigDecimal count,
			BigDecimal total) {
		super(LENGTH, commandForDocType(type));
		this.department = (byte) dpt;
		this.quantity = new BcdCount4(count);
		this.amount = new Amount(total);
	}

	/**
	 * Returns the stored encoding itself, not a decoded number, unlike getAmount.
	 */
	public final BcdCount4 getQuantity() {
		return this.quantity;
	}

	public final byte getDepartment() {
		return this.department;
	}

	public final BigDecimal getAmount() {
		return this.amount.getAmount();
	}

}
