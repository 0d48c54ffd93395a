/*
 * Wraps com.zenvilin.kkm.KpkRecord, a different class with the same simple name, as the payload of
 * a 12-byte record of type Kpk. The fully qualified name is needed because this class shadows that
 * name in its own package. The getters and toString delegate to the wrapped object.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;

@Struct(padding = KpkRecord.LENGTH) //12
public class KpkRecord extends BaseRecord {
    private static final long serialVersionUID = -7855687053636656168L;
    protected static final int LENGTH = 0xC; //12

    @Offset(order = 0)
    public com.zenvilin.kkm.KpkRecord kpk;

    public KpkRecord() {
    }

    public KpkRecord(com.zenvilin.kkm.KpkRecord kpk) {
        super(RecordType.Kpk);
        this.kpk = kpk;
    }

    /**
     * Both getters and toString create an empty wrapped record when none is set, so reading never
     * starts from null.
     */
    public final int getNumber() {
        if(kpk == null) kpk = new com.zenvilin.kkm.KpkRecord();
        return kpk.getKpkNum();
    }

    public final String getText() {
        if(kpk == null) kpk = new com.zenvilin.kkm.KpkRecord();
        return kpk.getKpkVal();
    }

    @Override
    public String toString() {
        if(kpk == null) kpk = new com.zenvilin.kkm.KpkRecord();
        return kpk.toString();
    }
}
