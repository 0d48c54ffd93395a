/*
 * Models a 15-byte payment record: a type byte, a one-byte payment code, a BcdCount4 value and a
 * 5-byte Amount. getValue and getAmount decode to BigDecimal after replacing a null part with an
 * empty instance.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Amount;
import com.zenvilin.kkm.BcdCount4;

import java.math.BigDecimal;

@Struct(padding = PaymentRecord.LENGTH) //15
public class PaymentRecord extends BaseRecord {
    private static final long serialVersionUID = 4569854975484345311L;
    protected static final int LENGTH = 0xF; //15

    @Offset(order = 0)
    public byte code;

    @Offset(order = 1)
    public BcdCount4 value;

    @Offset(order = 2)
    public Amount amount;

    public final int getCode() {
        // code is a signed byte, so values from 0x80 upward come back negative.
        return code;
    }

    public final BigDecimal getValue() {
        if(value == null) value = new BcdCount4();
        return value.getCount();
    }

    public final BigDecimal getAmount() {
        if(amount == null) amount = new Amount();
        return amount.getAmount();
    }
}
