/*
 * Books a closed sale-type receipt into the day totals: per-context sales, the receipt-type count,
 * markups, discounts and payments, all read from the receipt's cached totals. The first such
 * receipt after the day is closed also opens the day. A cancelled receipt adds its total to the
 * cancel totals instead.
 */
package com.zenvilin.fiscalcore.journal.receipt;

import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.BigDecimalCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.BigDecimalCounterByString;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.util.Map;

public class FiscalReceipt extends GenericReceipt
{
    private static final long serialVersionUID = 204093298966020309L;

    public FiscalReceipt(RecType recType)
    {
        super(recType);
    }

    @Override
    protected void ProcessClose(DayTotals dayTotals, GrandTotals grandTotals)
    {
        Counter recType = Counter.getCounter(getRecType());
        RecTotals recTotals = getRecTotals();

	// Sales are kept per context string, and each entry carries its own counter, which is booked
	// along with the amount.
	BigDecimalCounterByString contextSales = recTotals.getSalesTotals();
	Map<String, BigDecimalCounter> sales = contextSales.getTotals();
	for(String context: sales.keySet())
	{
	    BigDecimalCounter ctr = sales.get(context);
	    dayTotals.Add(context, ctr.getCounter(), ctr.Get());
	}
	dayTotals.Inc(recType);
	dayTotals.getMrkTotals().Add(recTotals.getMarkups().Get());
	dayTotals.getDscTotals().Add(recTotals.getDiscounts().Get());

	dayTotals.Pay(recType, recTotals.getPayments());

	// The day is opened with this receipt's close date, so Close must have set that date before
	// this hook runs.
	if(!dayTotals.getDayOpened())
	    dayTotals.OpenDay(_recCloseDate, grandTotals);
    }

    @Override
    protected void ProcessCancel(DayTotals dayTotals)
    {
	// The whole receipt total is booked under the counter for the receipt's own type.
	dayTotals.getCancelTotals().Add(Counter.getCounter(getRecType()), getRecTotals().getRecTotal());
    }
}
