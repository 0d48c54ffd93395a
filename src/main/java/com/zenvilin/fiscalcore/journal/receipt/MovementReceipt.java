/*
 * Books a cash movement receipt on close: its total under its type's counter, one more receipt of
 * that type, and its payments.
 */
package com.zenvilin.fiscalcore.journal.receipt;

import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

public abstract class MovementReceipt extends GenericReceipt
{
    private static final long serialVersionUID = 9008052451487037650L;

    public MovementReceipt( RecType recType)
    {
        super(recType);
    }

    @Override
    protected void ProcessClose( DayTotals dayTotals, GrandTotals grandTotals)
    {
        Counter recType = Counter.getCounter(getRecType());
	RecTotals recTotals = getRecTotals();
	// Only the single receipt total is booked; there are no per-context sales, markups, discounts
	// or day opening, unlike fiscal sales.
	dayTotals.Add(recType, recTotals.getRecTotal());
        dayTotals.Inc(recType);
        dayTotals.Pay(recType, recTotals.getPayments());
    }
}
