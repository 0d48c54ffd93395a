/*
 * Models a 13-byte document header: after the type byte come a short document number, a BCD
 * date-time and a short count. getDate decodes an empty BcdDateTime when no date is set.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdDateTime;

import java.util.Date;

@Struct(padding = DocHeaderRecord.LENGTH) //13
public class DocHeaderRecord extends BaseRecord {
    private static final long serialVersionUID = -4480389194659403680L;
    protected static final int LENGTH = 0xD; //13

    @Offset(order = 0)
    public short number;

    @Offset(order = 1)
    public BcdDateTime date;

    @Offset(order = 2)
    public short count;

    /**
     * The short is widened with its sign, so a stored value above 32767 comes back negative.
     */
    public final int getNumber() {
        return number;
    }

    public final Date getDate() {
        if(date == null) date = new BcdDateTime();
        return date.getDate();
    }

    public final int getCount() {
        return count;
    }
}
