package com.zenvilin.fiscalcore.journal.receipt;

import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

public class ZReportReceipt extends NumberedReportReceipt
{
    private static final long serialVersionUID = 4873620830098408636L;

    public ZReportReceipt(int number)
    {
        super(RecType.ZReport, number);
    }

    /**
     * Day sales and payments must be added to gross before the day totals are reset; closing the day lets the
     * next fiscal receipt reopen it.
     */
    @Override
    protected void ProcessClose(DayTotals dayTotals, GrandTotals grandTotals)
    {
        grandTotals.Inc(Counter.Z_REPORT);
        grandTotals.getSalesGross().Add(dayTotals.getSalesTotals());
        grandTotals.getPaymentGross().Add(dayTotals.getPaymentTotals());
        dayTotals.Reset();
        dayTotals.CloseDay();
    }
}
