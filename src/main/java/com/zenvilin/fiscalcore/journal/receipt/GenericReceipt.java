/*
 * Base for concrete receipts whose open, close and cancel hooks do nothing, so a subclass
 * overrides only the steps that touch totals.
 */
package com.zenvilin.fiscalcore.journal.receipt;

import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;

public class GenericReceipt extends Receipt
{
    private static final long serialVersionUID = -4829886902302559484L;

    public GenericReceipt( RecType recType)
    {
        super(recType);
    }

    @Override
    protected void ProcessOpen( DayTotals dayTotals, GrandTotals grandTotals)
    {
    }

    @Override
    protected void ProcessClose( DayTotals dayTotals, GrandTotals grandTotals)
    {
    }

    @Override
    protected void ProcessCancel( DayTotals dayTotals)
    {
    }
}
