/*
 * Models a 25-byte totals record: the type byte followed by four Amount fields for sell, buy, sell
 * refund and buy refund, in that Offset order. Each getter replaces a null Amount with an empty
 * one before decoding it to BigDecimal.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Amount;

import java.math.BigDecimal;

@Struct(padding = TotalsRecord.LENGTH) //25
public class TotalsRecord extends BaseRecord {
    private static final long serialVersionUID = -3668409060306027670L;
    protected static final int LENGTH = 0x19; //25

    @Offset(order = 0)
    public Amount sellAmount;

    @Offset(order = 1)
    public Amount buyAmount;

    @Offset(order = 2)
    public Amount sellRefundAmount;

    @Offset(order = 3)
    public Amount buyRefundAmount;

    public final BigDecimal getSellAmount() {
        // The new Amount is stored in the field, so later calls reuse the same instance instead of
        // creating another.
        if(sellAmount == null) sellAmount = new Amount();
        return sellAmount.getAmount();
    }

    public final BigDecimal getBuyAmount() {
        if(buyAmount == null) buyAmount = new Amount();
        return buyAmount.getAmount();
    }

    public final BigDecimal getSellRefundAmount() {
        if(sellRefundAmount == null) sellRefundAmount = new Amount();
        return sellRefundAmount.getAmount();
    }

    public final BigDecimal getBuyRefundAmount() {
        if(buyRefundAmount == null) buyRefundAmount = new Amount();
        return buyRefundAmount.getAmount();
    }
}
