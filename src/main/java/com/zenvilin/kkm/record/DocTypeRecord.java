/*
 * Models a 12-byte document-type record: a type byte, then a one-byte operation code, a BCD
 * date-time and a one-byte number.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdDateTime;
import com.zenvilin.kkm.OperationType;

import java.util.Date;

@Struct(padding = DocTypeRecord.LENGTH) //12
public class DocTypeRecord extends BaseRecord {
    private static final long serialVersionUID = -5216580636164657859L;
    /**
     * Same value as KpkRecord.LENGTH.
     */
    protected static final int LENGTH = 0xC; //12

    @Offset(order = 0)
    public byte docTypeCode;

    @Offset(order = 1)
    public BcdDateTime date;

    @Offset(order = 2)
    public byte number;

    public final OperationType getDocType() {
        // docTypeCode is a signed byte, so codes 0x80 and above reach OperationType.fromCode as
        // negative ints; for example, 0x81 becomes -127.
        return OperationType.fromCode(docTypeCode);
    }

    public final Date getDate() {
        if(date == null) date = new BcdDateTime();
        return date.getDate();
    }

    public final int getNumber() {
        // The byte is widened with its sign, so stored values of 0x80 and above come back
        // negative.
        return number;
    }
}
