/*
 * Holds a receipt's type, state, dates and items, and computes its totals lazily from the items.
 * Add checks an item, stores it and lets it advance the state. An item may also drop the cached
 * totals. Close and Cancel bump the shared counters and then call the subclass hook, which reads
 * getRecTotals, before marking the receipt closed.
 */
package com.zenvilin.fiscalcore.journal.receipt;

import com.zenvilin.fiscalcore.journal.receipt.item.AdjRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.CommodityRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.RecItem;
import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Receipt implements Serializable
{
    private static final long serialVersionUID = -2973201922972819814L;
    @SuppressWarnings("CanBeFinal")
    RecType _recType;
    RecState _recState;
    public Date _recOpenDate;
    public  Date _recCloseDate;

    public Receipt(RecType recType)
    {
        _recType = recType;
        // A new receipt starts Closed until Open is called.
        _recState = RecState.Closed;
        // Both dates start at the earliest Date value, so the getters return a date, not null,
        // before Open or Close.
        _recOpenDate = new Date(Long.MIN_VALUE);
        _recCloseDate = new Date(Long.MIN_VALUE);
        _items = new ArrayList<>();
    }

    private List<RecItem> _items;

    /**
     * The item is checked before it is stored, and its commit step returns the receipt's next
     * state.
     */
    public void Add(RecItem item)
    {
        item.CheckRecItem();
        _items.add(item);
        _recState = item.CommitRecItem(_recState);
        // Dropping the cache makes the next getRecTotals rebuild from all items.
        if(item.isInvalidateRecTotals())
            recTotals = null;
    }

    public final List<RecItem> getItems() { return _items; }

    public final RecType getRecType() { return _recType; }

    /**
     * The field is transient, so after deserialization it is null and the totals are rebuilt on
     * first use.
     */
    private transient RecTotals recTotals;
    public RecTotals getRecTotals()
    {
        if(recTotals != null)
            return recTotals;

        recTotals = new RecTotals(getRecType());
        // Each adjustment attaches to the nearest preceding commodity item, so an adjustment must
        // never come before the first commodity item. It is attached before it is booked, so the
        // storno flag it takes from a storno item is booked too.
        CommodityRecItem lastItem = null;
        // One counter from the receipt type is passed to every item.
        Counter ctr = Counter.getCounter(getRecType());
        for (RecItem item : getItems())
        {
            if (item instanceof AdjRecItem)
                lastItem.AddAdj((AdjRecItem) item);

            item.ProcessRecTotals(recTotals, ctr);

            if (item instanceof CommodityRecItem)
                lastItem = (CommodityRecItem) item;
        }

        // Taxes run in a second pass, after every commodity item has its adjustments attached and
        // all items are booked.
        for(RecItem item : getItems())
        {
            if(item instanceof CommodityRecItem)
            {
                CommodityRecItem commItem = (CommodityRecItem) item;
                commItem.ProcessTaxes(recTotals);
            }
        }

        return recTotals;
    }

    public Date getOpenDate() { return _recOpenDate; }
    public Date getClosedDate() {return _recCloseDate; }

    protected abstract void ProcessOpen(DayTotals dayTotals, GrandTotals grandTotals);
    protected abstract void ProcessClose(DayTotals dayTotals, GrandTotals grandTotals);
    protected abstract void ProcessCancel(DayTotals dayTotals);

    public final void Open(Date openDate)
    {
        _recOpenDate = openDate;
        _recState = RecState.Opened;
    }

    public void Close(Date closeDate, DayTotals dayTotals, GrandTotals grandTotals)
    {
        _recCloseDate = closeDate;
        // The receipt count rises in both totals before the subclass hook, so a hook that resets
        // totals also clears this increment.
        dayTotals.Inc(Counter.NUMBER);
        grandTotals.Inc(Counter.NUMBER);
        ProcessClose(dayTotals, grandTotals);
        _recState = RecState.Closed;
    }

    public void Cancel(DayTotals dayTotals)
    {
        // The cancel count rises before the subclass adds any amounts.
        dayTotals.Inc(Counter.CANCEL);
        ProcessCancel(dayTotals);
        _recState = RecState.Closed;
    }

    public RecState getRecState() { return _recState; }
}
