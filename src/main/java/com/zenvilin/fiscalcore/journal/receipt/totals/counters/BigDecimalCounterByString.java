/*
 * Groups BigDecimal totals by a string context; each new context counter is keyed by the Counter
 * its receipt type maps to, e.g. Sell gives SELL.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import com.zenvilin.fiscalcore.journal.receipt.RecType;

import java.math.BigDecimal;

public class BigDecimalCounterByString extends GenericContextCounters<String, BigDecimal, BigDecimalCounter>
{
    private static final long serialVersionUID = 7125589100746755629L;

    public BigDecimalCounterByString(final RecType recType)
    {
        super(new BigDecimalCounter(Counter.getCounter(recType)));
    }

}
