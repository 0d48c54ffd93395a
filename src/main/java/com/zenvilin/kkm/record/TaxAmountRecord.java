package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Struct;

/**
 * Same layout as TaxRecord; both inherit LENGTH 10 from BaseAmountRecord.
 */
@Struct(padding = TaxAmountRecord.LENGTH) //10
public class TaxAmountRecord extends BaseAmountRecord {
    private static final long serialVersionUID = 421542813445846158L;

}
