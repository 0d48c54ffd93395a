/*
 * Models a 29-byte counter record. After the type byte come four BcdAmount6 counters for sell,
 * buy, sell refund and buy refund. Each getter decodes its counter to BigDecimal, first
 * substituting an empty instance when the field is null. The static isDayCloseOutput inspects raw
 * response bytes without building a record.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdAmount6;

import java.math.BigDecimal;

@Struct(padding = CounterRecord.LENGTH) //29
public class CounterRecord extends BaseRecord {
    private static final long serialVersionUID = -7575378873842402330L;
    protected static final int LENGTH = 0x1D; //29

    @Offset(order = 0)
    public BcdAmount6 sellCounter;

    @Offset(order = 1)
    public BcdAmount6 buyCounter;

    @Offset(order = 2)
    public BcdAmount6 sellRefundCounter;

    @Offset(order = 3)
    public BcdAmount6 buyRefundCounter;

    public final BigDecimal getSellCounter() {
        if(sellCounter == null) sellCounter = new BcdAmount6();
        return sellCounter.getAmount();
    }

    public final BigDecimal getBuyCounter() {
        if(buyCounter == null) buyCounter = new BcdAmount6();
        return buyCounter.getAmount();
    }

    public final BigDecimal getSellRefundCounter() {
        if(sellRefundCounter == null) sellRefundCounter = new BcdAmount6();
        return sellRefundCounter.getAmount();
    }

    public final BigDecimal getBuyRefundCounter() {
        if(buyRefundCounter == null) buyRefundCounter = new BcdAmount6();
        return buyRefundCounter.getAmount();
    }

    public static boolean isDayCloseOutput(byte []data) {
        // Checks byte 1 for 0x1A and byte 3 for the DayClose code 0x09. The array needs at least
        // four bytes, or the indexing throws.
        return data[1] == 0x1A && data[3] == RecordType.DayClose.getCode();
    }
}
