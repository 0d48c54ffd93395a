/*
 * Base for the record layouts, and puts a type byte first in each. getType maps that byte to a
 * RecordType through fromCode, which throws UnknownRecordTypeException for an unregistered code.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.response.Response;

public abstract class BaseRecord extends Response {
    private static final long serialVersionUID = 8431544859550624308L;

    @Offset(order=0)
    public byte type;

    public BaseRecord() {
    }

    public BaseRecord(RecordType type) {
        this.type = (byte)type.getCode();
    }

    public final RecordType getType() {
        return RecordType.fromCode(type);
    }
}
