/*
 * Base for receipt lines that leave the receipt total alone. isInvalidateRecTotals returns false
 * and ProcessRecTotals does nothing, so subclasses only print and decide how the receipt state
 * changes.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

//------------------------------------------------------------------------------
//
//Base Fiscal Record
//
//------------------------------------------------------------------------------
public abstract class GenericRecItem extends RecItem {

	//--------------------------------------------------------------------------
	private static final long serialVersionUID = 8241811125753809861L;

	//--------------------------------------------------------------------------
	public GenericRecItem() {
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean isInvalidateRecTotals() {
		// tax & totals not affects rec total
		return false;
	}
	/**
	 * Left empty so that calls made through RecItem leave RecTotals untouched for taxes, totals
	 * and reports.
	 */
	@Override
	public void ProcessRecTotals(RecTotals recTotals, Counter ctr) {
	}
}
