/*
 * Groups payment totals by the receipt counter they belong to, e.g. SELL or PAID_OUT, and nets
 * them. Contexts whose key counts as paid out are subtracted and all others are added.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import java.math.BigDecimal;

public class PaymentCountersByCounter extends GenericContextCounters<Counter, BigDecimal, PaymentCounters>
{
    private static final long serialVersionUID = -3422120233995584786L;

    public PaymentCountersByCounter()
    {
        super(new PaymentCounters());
    }

    @Override
    public void Add(final Counter context, final ICounter<BigDecimal> totals)
    {
        // The context's set first gets every key of totals, so the merge reaches keys it had not
        // seen; the cast requires totals to be a PaymentCounters.
        addContextContent(context, ((PaymentCounters) totals));
        super.Add(context, totals);
    }

    private void addContextContent(final Counter context, final PaymentCounters totals)
    {
        if (!_contextTotals.containsKey(context))
        {
            _contextTotals.put(context, new PaymentCounters());
        }

        _contextTotals.get(context).setContent(totals.getContent());
    }

    @Override
    public PaymentCounters Get()
    {
        PaymentCounters result = new PaymentCounters();

        for(final Counter ctr : _contextTotals.keySet())
        {
            final PaymentCounters t = _contextTotals.get(ctr);
            // E.g. SELL holding CASH=100 and SELL_REFUND holding CASH=30 give CASH=70.
            if (ctr.isPaidOut())
            {
                result.Sub(t);
            }
            else
            {
                result.Add(t);
            }
        }

        return result;
    }

    @Override
    public PaymentCounters Get(final Counter ctr)
    {
        PaymentCounters result = _factory.Create(ctr);

        for(final PaymentCounters t : _contextTotals.values())
        {
            // The sign follows isPaidOut of the requested key, not of each context.
            if (ctr.isPaidOut())
            {
                result.Sub(ctr, t.Get(ctr));
            }
            else
            {
                result.Add(ctr, t.Get(ctr));
            }
        }

        return result;
    }

}
