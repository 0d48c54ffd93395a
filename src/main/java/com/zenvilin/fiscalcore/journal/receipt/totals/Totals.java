/*
 * Maps receipt types to counters and builds or resets maps of counters keyed by Counter.
 * InitCounters creates one counter per listed kind through the factory on first call; on later
 * calls it resets the same map in place and returns it, so callers store the result back in their
 * field.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals;

import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.ICounterFactory;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Resettable;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public abstract class Totals implements Serializable
{
	// Поле для сериализации
        private static final long serialVersionUID = -451538805895518196L;
        public static Counter GetCounter(RecType recType)
        {
            switch (recType)
            {
                case Sell: return Counter.SELL;
                case Buy: return Counter.BUY;
                case SellRefund: return Counter.SELL_REFUND;
                case BuyRefund: return Counter.BUY_REFUND;
                // Any receipt type other than the four sale and purchase kinds maps to VOID.
                default: return Counter.VOID;
            }
        }
        // Creates the given counters on first use, otherwise resets the existing ones.
        protected <T extends Resettable> Map<Counter, T> InitCounters(Map<Counter, T> content, ICounterFactory<T> factory, Counter[] counters)
        {
        	if (content == null)
        	{
        		// A TreeMap keeps entries in the natural order of Counter keys.
        		content = new TreeMap<Counter, T>();
        		for(Counter ctr : counters)
                {
                    content.put(ctr, factory.Create(ctr));
                }
        		return content;
        	}
        	else
        	{
        		// On reuse the counters array is ignored: existing keys stay and no listed kind is
        		// added.
        		for(T ctr : content.values())
                {
                    ctr.Reset();
                }
        		return content;
        	}
        }
}
