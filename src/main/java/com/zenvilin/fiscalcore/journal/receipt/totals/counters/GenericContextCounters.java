/*
 * Keeps a separate counter object per context value in a sorted map, creating each one lazily from
 * a prototype factory on the first Add or Sub. Reads return either one context's counters or all
 * contexts folded into a fresh object, by one key or by every key.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class GenericContextCounters<C, V extends Comparable<V>, T extends ICounter<V>> implements Serializable
{
    private static final long serialVersionUID = 5999934230986771611L;

    protected final ICounterFactory<T> _factory;
    /**
     * The TreeMap needs context values that compare with each other; iteration and toString follow
     * that order.
     */
    protected SortedMap<C, T> _contextTotals;

    public GenericContextCounters(final ICounterFactory<T> factory)
    {
        _factory = factory;
        ensureContextTotals();
    }

    private void ensureContextTotals()
    {
        if (_contextTotals == null)
        {
            _contextTotals = new TreeMap<C, T>();
        }
    }

    public void Add(final C context, final Counter ctr, final V total)
    {
        if (!_contextTotals.containsKey(context))
        {
            // A new context gets a counter built for ctr, so a single-key counter such as
            // BigDecimalCounter accepts the Add that follows.
            _contextTotals.put(context, _factory.Create(ctr));
        }

        _contextTotals.get(context).Add(ctr, total);
    }

    public void Add(final C context, final ICounter<V> totals)
    {
        if (!_contextTotals.containsKey(context))
        {
            // No key is given here, so the factory's own default key is used.
            _contextTotals.put(context, _factory.Create());
        }

        _contextTotals.get(context).Add(totals);
    }

    public void Sub(final C context, final Counter ctr, final V total)
    {
        if (!_contextTotals.containsKey(context))
        {
            _contextTotals.put(context, _factory.Create(ctr));
        }

        _contextTotals.get(context).Sub(ctr, total);
    }

    /**
     * A missing context returns a fresh empty object that is not stored, so changes made to it are
     * lost.
     */
    public T GetByContext(final C context)
    {
        if (!_contextTotals.containsKey(context))
            return _factory.Create();
        else
            return _contextTotals.get(context);
    }

    public T Get(final Counter ctr)
    {
        final T result = _factory.Create(ctr);

        // Each context adds its value under ctr; contexts without that key add zero.
        for(final T t : _contextTotals.values())
        {
            result.Add(ctr, t.Get(ctr));
        }

        return result;
    }

    public T Get()
    {
        final T result = _factory.Create();

        // Merges every context into one fresh object through its ICounter Add.
        for(final T t : _contextTotals.values())
        {
            result.Add(t);
        }

        return result;
    }

    public Map<C, T> getTotals()
    {
        return _contextTotals;
    }

    public void Reset()
    {
        ensureContextTotals();
        _contextTotals.clear();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        final Set<C> context = _contextTotals.keySet();
        for(final C key : context)
        {
            sb.append(String.format("%s=%s", key, _contextTotals.get(key)));
        }

        return sb.toString();
    }
}
