/*
 * Contract for keyed totals of a comparable value type: adjust, read or overwrite one key, or add
 * or subtract another ICounter as a whole.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

public interface ICounter<T extends Comparable<T>> extends Resettable
{
    public void Add(final ICounter<T> totals);

    public void Sub(final ICounter<T> totals);

    public void Add(final Counter ctr, final T total);

    public void Sub(final Counter ctr, final T total);

    public T Get(final Counter ctr);

    public void Set(final Counter ctr, final T total);
}
