/*
 * Holds one BigDecimal running total tagged with a single Counter key, and also makes more such
 * counters. Keyed calls act only when their key equals that tag. The ICounter overloads take from
 * another counter only its value under this tag.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import java.math.BigDecimal;

public class BigDecimalCounter extends GenericCounter<BigDecimal> implements ICounterFactory<BigDecimalCounter>
{
    private static final long serialVersionUID = 8251338793108075516L;

    /**
     * Set to zero in the constructor and again on Reset; every Add and Sub replaces it with a new
     * BigDecimal.
     */
    private BigDecimal _counter;

    public BigDecimalCounter(final Counter ctr)
    {
        super(ctr);
        resetCounter();
    }

    private void resetCounter()
    {
        _counter = BigDecimal.ZERO;
    }

    public void Reset()
    {
        resetCounter();
    }

    /**
     * Adds only the value totals holds under this counter's key, e.g. a SELL counter at 5 plus
     * totals holding SELL=3 gives 8.
     */
    public void Add(final ICounter<BigDecimal> totals)
    {
        _counter = _counter.add(totals.Get(_ctr));
    }

    public void Sub(final ICounter<BigDecimal> totals)
    {
        _counter = _counter.subtract(totals.Get(_ctr));
    }

    public void Add(final Counter ctr, final BigDecimal total)
    {
        if (ctr == _ctr)
        {
            _counter = _counter.add(total);
        }
    }

    public void Sub(final Counter ctr, final BigDecimal total)
    {
        if (ctr == _ctr)
        {
            _counter = _counter.subtract(total);
        }
    }

    /**
     * Any other key reads as zero rather than null.
     */
    public BigDecimal Get(final Counter ctr)
    {
        if (ctr == _ctr)
            return _counter;
        return BigDecimal.ZERO;
    }

    public void Set(final Counter ctr, final BigDecimal total)
    {
        if (ctr == _ctr)
        {
            _counter = total;
        }
    }

    public BigDecimal Get()
    {
        return _counter;
    }

    public void Set(final BigDecimal counter)
    {
        _counter = counter;
    }

    public BigDecimalCounter Create()
    {
        return new BigDecimalCounter(_ctr);
    }

    public BigDecimalCounter Create(final Counter ctr)
    {
        return new BigDecimalCounter(ctr);
    }

    @Override
    public String toString()
    {
        return String.format("%s=BigDecimal:%s", _ctr, _counter);
    }

}
