/*
 * Adds BigDecimal creation, summing and printing to keyed counter sets, in which each key holds
 * one BigDecimalCounter.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;

import java.math.BigDecimal;

public abstract class BigDecimalCounters<T extends GenericSalesCounters<BigDecimal, T>> extends
        GenericSalesCounters<BigDecimal, T>
{
    private static final long serialVersionUID = -706943330992956337L;

    @Override
    public T Create(final Counter ctr)
    {
        // A new empty set is made first, and adding zero under ctr registers that key in sets that
        // accept new keys. So PaymentCounters.Create(CASH) yields CASH=0, while sets with a fixed
        // key list ignore keys outside it.
        final T result = Create();

        result.Add(ctr, BigDecimal.ZERO);

        return result;
    }

    @Override
    protected GenericCounter<BigDecimal> CreateCounter(final Counter ctr)
    {
        return new BigDecimalCounter(ctr);
    }

    public BigDecimal Get()
    {
        BigDecimal total = BigDecimal.ZERO;

        // Sums every held counter whatever its key; an empty set gives zero.
        for(final GenericCounter<BigDecimal> bdc : _totals.values())
        {
            total = total.add(bdc.Get());
        }
        return total;
    }

    public void Print(final Counter ctr, final DocPrinter docPrinter, final IRecRender render)
    {
        if(_totals.containsKey(ctr))
        {
            docPrinter.printLine(render.formatCounter(ctr), render.formatAmount(_totals.get(ctr).Get()));
        }
    }

    public void Print(final DocPrinter docPrinter, final IRecRender render)
    {
        // Prints one line per key, in the map's key order.
        for(final Counter ctr : _totals.keySet())
        {
            Print(ctr, docPrinter, render);
        }
    }
}
