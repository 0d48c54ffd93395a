/*
 * Holds a set of single-value counters in a map keyed by Counter, one counter per key, and makes
 * the whole set act as one ICounter. Keyed calls go to the matching counter and are ignored for
 * absent keys. The ICounter-wide Add and Sub let each held counter take its own key's value from
 * the other set. Subclasses supply the initial key list and how each counter is built; the
 * constructor calls both.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import com.zenvilin.fiscalcore.journal.receipt.totals.Totals;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class GenericSalesCounters<T extends Comparable<T>, F extends GenericSalesCounters<T, F>> extends
        Totals implements ICounter<T>, ICounterFactory<F>, Comparable<F>
{
    private static final long serialVersionUID = 4976636301029815794L;

    protected Map<Counter, GenericCounter<T>> _totals;

    protected abstract Counter[] getCounterList();

    protected abstract GenericCounter<T> CreateCounter(final Counter ctr);

    protected GenericSalesCounters()
    {
        initTotals();
    }

    @Override
    public void Add(final Counter ctr, final T total)
    {
        if (_totals.containsKey(ctr))
        {
            _totals.get(ctr).Add(ctr, total);
        }
    }

    @Override
    public void Sub(final Counter ctr, final T total)
    {
        if (_totals.containsKey(ctr))
        {
            _totals.get(ctr).Sub(ctr, total);
        }
    }

    private void initTotals()
    {
        if (_totals == null)
        {
            // A TreeMap keeps the keys in enum ordinal order, which toString and compareTo iterate
            // in.
            _totals = new TreeMap<Counter, GenericCounter<T>>();

            for(final Counter ctr : getCounterList())
            {
                _totals.put(ctr, CreateCounter(ctr));
            }
        }
        else
        {
            // On later calls the existing keys are kept and only their values zeroed, so keys
            // added at run time survive Reset.
            for(final GenericCounter<T> bdc : _totals.values())
            {
                bdc.Reset();
            }
        }
    }

    @Override
    public void Reset()
    {
        initTotals();
    }

    @Override
    public T Get(final Counter ctr)
    {
        if (_totals.containsKey(ctr))
            return _totals.get(ctr).Get(ctr);

        // An absent key reads as a fresh counter's value, zero for BigDecimalCounter, rather than
        // null.
        return CreateCounter(ctr).Get(ctr);
    }

    @Override
    public void Add(final ICounter<T> totals)
    {
        for(final GenericCounter<T> bdc : _totals.values())
        {
            bdc.Add(totals);
        }
    }

    @Override
    public void Sub(final ICounter<T> totals)
    {
        for(final GenericCounter<T> bdc : _totals.values())
        {
            bdc.Sub(totals);
        }
    }

    @Override
    public void Set(final Counter ctr, final T total)
    {
        if (_totals.containsKey(ctr))
        {
            _totals.get(ctr).Set(ctr, total);
        }
    }

    @Override
    public int compareTo(final F counters)
    {
        // Sets with more counters sort after sets with fewer. Sets of equal size compare value by
        // value in key order and stop at the first difference; keys the other set lacks are read
        // through its Get.
        if (_totals.size() != counters._totals.size())
        {
            return _totals.size() - counters._totals.size();
        }
        else
        {
            for(final GenericCounter<T> counter : _totals.values())
            {
                final Counter ctr = counter._ctr;
                final int result = counter.Get(ctr).compareTo(counters.Get(ctr));
                if (result != 0)
                    return result;
            }

            return 0;
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        final Set<Counter> ctrs = _totals.keySet();
        for(final Counter ctr : ctrs)
        {
            sb.append(String.format("%s=%s", ctr, _totals.get(ctr)));
        }

        return sb.toString();
    }
}
