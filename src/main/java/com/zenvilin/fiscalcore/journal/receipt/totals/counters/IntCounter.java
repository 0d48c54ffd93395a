/*
 * Integer counterpart of BigDecimalCounter: one int total under a single Counter key, changed only
 * by calls that carry that key, and a maker of more such counters.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

public class IntCounter extends GenericCounter<Integer> implements ICounterFactory<IntCounter>
{
    private static final long serialVersionUID = -6696136583589939020L;

    /**
     * Starts at zero as an int field default; sums wrap on int overflow.
     */
    private int _counter;

    public IntCounter(final Counter ctr)
    {
        super(ctr);
    }

    public void Add(final ICounter<Integer> totals)
    {
        // Takes only the value totals holds under this key, and that value must not be null
        // because it is unboxed.
        _counter += totals.Get(_ctr);
    }

    public void Sub(final ICounter<Integer> totals)
    {
        _counter -= totals.Get(_ctr);
    }

    public void Add(final Counter ctr, final Integer total)
    {
        if (_ctr == ctr)
        {
            _counter += total;
        }
    }

    public void Sub(final Counter ctr, final Integer total)
    {
        if (_ctr == ctr)
        {
            _counter -= total;
        }
    }

    public Integer Get(final Counter ctr)
    {
        if (_ctr == ctr)
        {
            return _counter;
        }
        // Other keys read as zero.
        return 0;
    }

    public void Reset()
    {
        _counter = 0;
    }

    public Integer Get()
    {
        return _counter;
    }

    public IntCounter Create()
    {
        return new IntCounter(_ctr);
    }

    public void Set(final Counter ctr, final Integer total)
    {
        if (ctr == _ctr)
        {
            _counter = total;
        }
    }

    /**
     * Sets the value without checking any key.
     */
    public void Set(final Integer counter)
    {
        _counter = counter;
    }

    public IntCounter Create(final Counter ctr)
    {
        return new IntCounter(ctr);
    }

    @Override
    public String toString()
    {
        return String.format("%s=int:%s", _ctr, _counter);
    }

}
