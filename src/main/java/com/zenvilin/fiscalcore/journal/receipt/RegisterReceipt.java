/*
 * Register receipt whose close resets both the day and grand totals.
 */
package com.zenvilin.fiscalcore.journal.receipt;

import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;

@SuppressWarnings("WeakerAccess")
public class RegisterReceipt extends NumberedReportReceipt
{
    private static final long serialVersionUID = -7122722571108585446L;

    @SuppressWarnings("WeakerAccess")
    public RegisterReceipt(int number)
    {
        super(RecType.Register, number);
    }

    @Override
    protected void ProcessClose(DayTotals dayTotals, GrandTotals grandTotals)
    {
        // Close has already counted this receipt in both totals, so both resets wipe that count
        // too.
        dayTotals.Reset();
        grandTotals.Reset();
    }
}
