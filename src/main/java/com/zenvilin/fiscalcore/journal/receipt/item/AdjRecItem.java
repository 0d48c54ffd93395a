/*
 * Provides the shared behaviour of discount and markup lines on a receipt. Each subclass answers
 * isDiscount, and that one flag decides two things: whether receipt totals are lowered through Dsc
 * or raised through Mrk, and which flag the printed line carries. The amount, text, count, price
 * and storno flag come from FiscalRecItem.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.math.BigDecimal;

//------------------------------------------------------------------------------
//
// Base Adjustment (Discount / Markup) Fiscal Record
//
//------------------------------------------------------------------------------
public abstract class AdjRecItem extends FiscalRecItem {
	//--------------------------------------------------------------------------

	@Override
	public void ProcessRecTotals(RecTotals recTotals, Counter ctr) {
		// The stored total goes through as it is. Whether it lowers or raises the receipt is
		// decided by calling Dsc or Mrk, not by the sign of the amount.
		if ( isDiscount() )				recTotals.Dsc(getContext(), ctr, getTotal(), getStorno());	// substract
		else							recTotals.Mrk(getContext(), ctr, getTotal(), getStorno());	// add
	}
	
	@Override
	public void PrintRecItem(DocPrinter docPrinter, IRecRender render) {
		// A reversed adjustment gets a blank line from the render before its own line.
		if (getStorno())
			docPrinter.printLine(render.formatBlank());

		// Without a count, only the flagged text is printed. With a count, count, price and text
		// are printed. For example, count 2 and price 1.50 appear beside the amount 3.00.
		docPrinter.printColumns(
			!isCount() ? render.formatFlagText(isDiscount(), getText()) 				// text lines
					   : render.formatAdjustment(isDiscount(), getCount(), getPrice(), getText()),		// adj item
			render.formatAmount(getTotal()));
		
	}


	//--------------------------------------------------------------------------

	private static final long serialVersionUID = -2773365727503830652L;

	
	//--------------------------------------------------------------------------
	abstract public boolean isDiscount();
	
	
	//--------------------------------------------------------------------------
	public AdjRecItem(String context, BigDecimal total) {
		// These constructors only forward to FiscalRecItem. The count and price forms there set
		// the total to count times price, rounded to two places.
		super(context, total);
	}
	public AdjRecItem(String context, BigDecimal total, String text) {
		super(context, total, text);
	}
	public AdjRecItem(String context, BigDecimal count, BigDecimal price) {
		super(context, count, price);
	}
	public AdjRecItem(String context, BigDecimal count, BigDecimal price, String text) {
		super(context, count, price, text);
	}
}
