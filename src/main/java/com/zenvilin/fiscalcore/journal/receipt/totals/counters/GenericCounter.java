/*
 * Base for single-value counters: it stores the one Counter key and routes the keyless Get and
 * compareTo through Get with that key. compareTo therefore orders this value against a raw value.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import com.zenvilin.fiscalcore.journal.receipt.totals.Totals;

public abstract class GenericCounter<T extends Comparable<T>> extends Totals implements ICounter<T>, Comparable<T>
{
    private static final long serialVersionUID = -383344578468610716L;
    protected Counter _ctr;

    public GenericCounter(final Counter ctr)
    {
        _ctr = ctr;
    }

    public Counter getCounter()
    {
        return _ctr;
    }

    public int compareTo(final T counter)
    {
        return Get(_ctr).compareTo(counter);
    }

    public T Get()
    {
        return Get(_ctr);
    }

}
