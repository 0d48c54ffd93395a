package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Struct;

/**
 * Only an amount after the type byte; LENGTH is inherited from BaseAmountRecord (10).
 */
@Struct(padding = TaxRecord.LENGTH) //10
public class TaxRecord extends BaseAmountRecord {
    private static final long serialVersionUID = 6576983869972154473L;

}
