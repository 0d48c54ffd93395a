package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Amount;

import java.math.BigDecimal;

@Struct(padding = AmountRecord.LENGTH) //10
public class AmountRecord extends BaseRecord {
    private static final long serialVersionUID = -5953575428056870018L;
    /**
     * Same LENGTH and field as BaseAmountRecord but declared separately, so it is not one of its
     * subclasses.
     */
    protected static final int LENGTH = 0xA; //10

    @Offset(order = 0)
    public Amount amount;

    public final BigDecimal getAmount() {
        if(amount == null) amount = new Amount();
        return amount.getAmount();
    }
}
