/*
 * Models a 49-byte report-totals record. After the type byte come four pairs of a BcdCount5 count
 * and a BcdAmount6 total, for sell, buy, sell refund and buy refund in that order, as the Offset
 * order values give it. Each getter swaps a null part for an empty instance before decoding it to
 * BigDecimal, so a partly filled record still yields values.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdAmount6;
import com.zenvilin.kkm.BcdCount5;

import java.math.BigDecimal;

/**
 * LENGTH 0x31 is shared with ExtendedRecord.
 */
@Struct(padding = ReportTotalsRecord.LENGTH) //49
public class ReportTotalsRecord extends BaseRecord {
    private static final long serialVersionUID = -5689975012370550838L;
    protected static final int LENGTH = 0x31; //49

    /**
     * The order numbers run from 0 to 7, with counts on even numbers and totals on odd ones; a new
     * field must continue that sequence.
     */
    @Offset(order = 0)
    public BcdCount5 sellCount;

    @Offset(order = 1)
    public BcdAmount6 sellTotal;

    @Offset(order = 2)
    public BcdCount5 buyCount;

    @Offset(order = 3)
    public BcdAmount6 buyTotal;

    @Offset(order = 4)
    public BcdCount5 sellRefundCount;

    @Offset(order = 5)
    public BcdAmount6 sellRefundTotal;

    @Offset(order = 6)
    public BcdCount5 buyRefundCount;

    @Offset(order = 7)
    public BcdAmount6 buyRefundTotal;

    public final BigDecimal getSellCount() {
        // The empty instance is written back into the field, so a getter changes the record the
        // first time it sees null.
        if(sellCount == null) sellCount = new BcdCount5();
        return sellCount.getCount();
    }

    public final BigDecimal getSellTotal() {
        if(sellTotal == null) sellTotal = new BcdAmount6();
        return sellTotal.getAmount();
    }

    public final BigDecimal getBuyCount() {
        if(buyCount == null) buyCount = new BcdCount5();
        return buyCount.getCount();
    }

    public final BigDecimal getBuyTotal() {
        if(buyTotal == null) buyTotal = new BcdAmount6();
        return buyTotal.getAmount();
    }

    public final BigDecimal getSellRefundCount() {
        if(sellRefundCount == null) sellRefundCount = new BcdCount5();
        return sellRefundCount.getCount();
    }

    public final BigDecimal getSellRefundTotal() {
        if(sellRefundTotal == null) sellRefundTotal = new BcdAmount6();
        return sellRefundTotal.getAmount();
    }

    public final BigDecimal getBuyRefundCount() {
        if(buyRefundCount == null) buyRefundCount = new BcdCount5();
        return buyRefundCount.getCount();
    }

    public final BigDecimal getBuyRefundTotal() {
        if(buyRefundTotal == null) buyRefundTotal = new BcdAmount6();
        return buyRefundTotal.getAmount();
    }
}
