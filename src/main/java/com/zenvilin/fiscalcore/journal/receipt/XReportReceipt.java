package com.zenvilin.fiscalcore.journal.receipt;

import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

/**
 * X report receipt; closing it adds one to the day's X-report count and changes no sums.
 */
public class XReportReceipt extends NumberedReportReceipt
{
    private static final long serialVersionUID = -875803944338279791L;

    public XReportReceipt(int number)
    {
        super(RecType.XReport, number);
    }

    @Override
    protected void ProcessClose(DayTotals dayTotals, GrandTotals grandTotals)
    {
        // This is in addition to the receipt count Close has already bumped in both totals.
        dayTotals.Inc(Counter.X_REPORT);
    }
}
