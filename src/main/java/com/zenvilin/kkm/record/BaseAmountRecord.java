package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.kkm.Amount;

import java.math.BigDecimal;

/**
 * LENGTH 0xA is inherited, so TaxRecord.LENGTH and TaxAmountRecord.LENGTH both resolve to 10.
 */
public abstract class BaseAmountRecord extends BaseRecord {
    private static final long serialVersionUID = 5391439996424593152L;
    protected static final int LENGTH = 0xA; //10

    @Offset
    public Amount amount;

    public final BigDecimal getAmount() {
        if(amount == null) amount = new Amount();
        return amount.getAmount();
    }
}
