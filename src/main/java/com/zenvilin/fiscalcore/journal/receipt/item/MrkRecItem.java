/*
 * A markup adjustment. Because isDiscount returns false, AdjRecItem books it to markup totals and
 * prints it with the markup flag, and CommodityRecItem.AddAdj adds it to the commodity's adjusted
 * total.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import java.math.BigDecimal;

//------------------------------------------------------------------------------
//
// Markup Fiscal Record
//
//------------------------------------------------------------------------------
public class MrkRecItem extends AdjRecItem {

	//--------------------------------------------------------------------------
	@Override
	public boolean isDiscount() {
		// For example, a 0.50 markup attached to a commodity with adjusted total 8.00 raises it to
		// 8.50.
		return false;
	}
	
	
	//--------------------------------------------------------------------------
	private static final long serialVersionUID = 4388010233121633972L;

	//--------------------------------------------------------------------------
	public MrkRecItem(String context, BigDecimal total, String text) {
		// These offer the same four forms as AdjRecItem. The total is rounded to two places in
		// FiscalRecItem.
		super(context, total, text);
	}
	public MrkRecItem(String context, BigDecimal count, BigDecimal price) {
		super(context, count, price);
	}
	public MrkRecItem(String context, BigDecimal count, BigDecimal price, String text) {
		super(context, count, price, text);
	}
	public MrkRecItem(String context, BigDecimal total) {
		super(context, total);
	}

}
