/*
 * Holds one shift's totals: the shift number plus four BcdAmount6 sums for sales, refunds,
 * discounts and voids, each returned as a BigDecimal. The constructor creates all four amounts.
 * Each getter recreates only its own amount if that public field was set to null.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdAmount6;

import java.math.BigDecimal;

@Struct(padding = TotalsResponse.LENGTH)
public class TotalsResponse extends Response {
    private static final long serialVersionUID = -4745162460734687211L;

    protected static final int LENGTH = 30;

    @Offset(order=0)
    public short shiftNum;

    @Offset(order=1)
    public BcdAmount6 salesTotal;

    @Offset(order=2)
    public BcdAmount6 refundTotal;

    @Offset(order=3)
    public BcdAmount6 discountTotal;

    @Offset(order=4)
    public BcdAmount6 voidTotal;

    public TotalsResponse() {
        this.salesTotal = new BcdAmount6();
        this.refundTotal = new BcdAmount6();
        this.discountTotal = new BcdAmount6();
        this.voidTotal = new BcdAmount6();
    }

    public final BigDecimal getSalesTotal() {
        // Each total getter repeats this guard for its own field, so one null field gets an empty
        // amount without touching the other three.
        if (this.salesTotal == null) {
            this.salesTotal = new BcdAmount6();
        }
        return this.salesTotal.getAmount();
    }

    public final BigDecimal getRefundTotal() {
        if (this.refundTotal == null) {
            this.refundTotal = new BcdAmount6();
        }
        return this.refundTotal.getAmount();
    }

    public final BigDecimal getDiscountTotal() {
        if (this.discountTotal == null) {
            this.discountTotal = new BcdAmount6();
        }
        return this.discountTotal.getAmount();
    }

    public final BigDecimal getVoidTotal() {
        if (this.voidTotal == null) {
            this.voidTotal = new BcdAmount6();
        }
        return this.voidTotal.getAmount();
    }

    public final int getShiftNum() {
        return this.shiftNum;
    }
}
