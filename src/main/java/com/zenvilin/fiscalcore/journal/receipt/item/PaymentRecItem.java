/*
 * A payment line. It records its total under the payment counter given at construction through
 * RecTotals.Pay, and it maps that counter to a PayType. Printing shows the absolute amount, and
 * unlike FiscalRecItem it prints no blank line for storno.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.receipt.PayType;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.math.BigDecimal;

//------------------------------------------------------------------------------
//
// Payment Fiscal Record
//
//------------------------------------------------------------------------------
public class PaymentRecItem extends FiscalRecItem {

	//--------------------------------------------------------------------------
	private static final long serialVersionUID = 5527254675523294259L;

	//--------------------------------------------------------------------------
	
	protected Counter		_ctr;		// counter
	
	//--------------------------------------------------------------------------
	public PaymentRecItem(String context, Counter pay, BigDecimal total) {
		// The payment counter is stored as passed. Every constructor sets it.
		super(context, total);
		_ctr	= pay;
	}
	public PaymentRecItem(String context, Counter pay, BigDecimal total, String text) {
		super(context, total, text);
		_ctr	= pay;
	}
	public PaymentRecItem(String context, Counter pay, BigDecimal count, BigDecimal price) {
		super(context, count, price);
		_ctr	= pay;
	}
	public PaymentRecItem(String context, Counter pay, BigDecimal count, BigDecimal price, String text) {
		super(context, count, price, text);
		_ctr	= pay;
	}

	//--------------------------------------------------------------------------


	@Override
	public void PrintRecItem(DocPrinter docPrinter, IRecRender render) {
		// abs makes a negative total such as -5.00 print as 5.00. Without a count only the text is
		// shown.
		docPrinter.printColumns(
				!isCount() ? getText() :
					render.formatItemLine(getCount(), getPrice(), getText()),
				render.formatAmount(getTotal().abs()));
		
	}
	@Override
	public void ProcessRecTotals(RecTotals recTotals, Counter ctr) {
		// Uses the counter stored at construction rather than ctr. Context and storno flag are not
		// passed; the total's sign goes through unchanged.
		recTotals.Pay(_ctr, getTotal());
	}
	
	/**
	 * The mapping from counter to payment type is done by Counter.getPayType.
	 */
	public PayType getPayType() {
		return Counter.getPayType(_ctr);
	}
}
