/*
 * Holds a journal's Serializable state: day and grand totals, the current receipt, and the header
 * and trailer lines. Totals start as new objects and the receipt as an Undef-type GenericReceipt.
 */
package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.journal.receipt.GenericReceipt;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.Receipt;
import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;

import java.io.Serializable;

/**
 * Stores basic known cash registers state values
 * 
 */
public class RecJournalBaseState implements Serializable {
	private static final long serialVersionUID = 5136130244177784152L;
	public DayTotals _dayTotals = new DayTotals();
	public GrandTotals _grandTotals = new GrandTotals();
	public Receipt _receipt = new GenericReceipt(RecType.Undef);
	/**
	 * Header and trailer get no initial value, so they stay null until assigned.
	 */
	public String[] _header;
	public String[] _trailer;
}
