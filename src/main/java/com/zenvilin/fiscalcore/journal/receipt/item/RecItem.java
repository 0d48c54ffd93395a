/*
 * Defines what every receipt line must do: print itself through a DocPrinter and IRecRender, check
 * itself, turn a receipt state into the next one, add itself to receipt totals, and report whether
 * it affects the receipt total. Lines are Serializable, so fields of subclasses must be
 * serializable or marked transient.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.io.Serializable;

//------------------------------------------------------------------------------
//
// Base Fiscal Record Item
//
//------------------------------------------------------------------------------
public abstract class RecItem implements Serializable {

	//--------------------------------------------------------------------------
	private static final long serialVersionUID = 6152008236693174202L;

	
	//--------------------------------------------------------------------------
	abstract public void PrintRecItem(DocPrinter docPrinter, IRecRender render);
	abstract public void CheckRecItem();
	/**
	 * Returns the state the receipt continues in. Lines that do not change state return the
	 * argument unchanged.
	 */
	abstract public RecState CommitRecItem(RecState state);
	/**
	 * The counter argument may be ignored; PaymentRecItem books under its own counter instead.
	 */
	abstract public void ProcessRecTotals(RecTotals recTotals, Counter ctr);
	/**
	 * FiscalRecItem and its subclasses return true; GenericRecItem and its subclasses return
	 * false.
	 */
	abstract public boolean isInvalidateRecTotals();	// affects rec total @see overrides
}
