/*
 * Makes new counter objects, with a default key or a given one.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

public interface ICounterFactory<T>
{
    public T Create();

    public T Create(final Counter ctr);
}
