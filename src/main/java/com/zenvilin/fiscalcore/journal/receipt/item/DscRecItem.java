/*
 * A discount adjustment. Because isDiscount returns true, AdjRecItem books it to discount totals
 * and prints it with the discount flag, and CommodityRecItem.AddAdj subtracts it from the
 * commodity's adjusted total.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import java.math.BigDecimal;

//------------------------------------------------------------------------------
//
// Discount Fiscal Record
//
//------------------------------------------------------------------------------
public class DscRecItem extends AdjRecItem {

	//--------------------------------------------------------------------------
	@Override
	public boolean isDiscount() {
		// For example, a 2.00 discount attached to a commodity with adjusted total 10.00 leaves
		// 8.00.
		return true;
	}
	
	
	//--------------------------------------------------------------------------
	private static final long serialVersionUID = 4388010233121633972L;

	//--------------------------------------------------------------------------
	public DscRecItem(String context, BigDecimal total, String text) {
		// These offer the same four forms as AdjRecItem. The total is rounded to two places in
		// FiscalRecItem.
		super(context, total, text);
	}
	public DscRecItem(String context, BigDecimal count, BigDecimal price) {
		super(context, count, price);
	}
	public DscRecItem(String context, BigDecimal count, BigDecimal price, String text) {
		super(context, count, price, text);
	}
	public DscRecItem(String context, BigDecimal total) {
		super(context, total);
	}

}
