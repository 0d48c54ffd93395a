/*
 * Payment totals whose keys are not fixed: the set starts with no counters and gains one at zero
 * the first time a key is added, subtracted or merged in from another set.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import java.math.BigDecimal;
import java.util.Set;

public class PaymentCounters extends BigDecimalCounters<PaymentCounters>
{
    private static final Counter emptyCounters[] = {};
    private static final long serialVersionUID = -5367290934923962444L;

    public void AddCounter(final Counter ctr)
    {
        if (!_totals.containsKey(ctr))
        {
            _totals.put(ctr, CreateCounter(ctr));
        }
    }

    /**
     * Returns the map's live key set, so it shows later additions.
     */
    public Set<Counter> getContent()
    {
        return _totals.keySet();
    }

    public void setContent(final Set<Counter> keySet)
    {
        // Keys already present keep their values; only missing keys are added, at zero.
        for(final Counter ctr : keySet)
        {
            AddCounter(ctr);
        }
    }

    public void Add(final PaymentCounters totals)
    {
        setContent(totals.getContent());
        super.Add(totals);
    }

    @Override
    public void Add(final ICounter<BigDecimal> totals)
    {
        // totals must be a PaymentCounters, or the cast throws ClassCastException.
        Add((PaymentCounters) totals);
    }

    /**
     * The keys are merged first so that super.Sub reaches every counter that totals holds.
     */
    public void Sub(final PaymentCounters totals)
    {
        setContent(totals.getContent());
        super.Sub(totals);
    }

    @Override
    public void Add(final Counter ctr, final BigDecimal payment)
    {
        // Registering the key first lets the keyed Add in the base class take effect instead of
        // being ignored.
        AddCounter(ctr);
        super.Add(ctr, payment);
    }

    @Override
    public void Sub(final Counter ctr, final BigDecimal payment)
    {
        AddCounter(ctr);
        super.Sub(ctr, payment);
    }

    public PaymentCounters Create()
    {
        return new PaymentCounters();
    }

    @Override
    protected Counter[] getCounterList()
    {
        return emptyCounters;
    }

}
