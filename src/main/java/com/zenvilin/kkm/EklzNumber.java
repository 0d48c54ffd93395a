/*
 * Holds a 5-byte BCD number for struct layouts. The String constructor packs the digits into
 * LENGTH bytes with BcdUtils.stringToBcd, and getNumber unpacks them with bcdToString.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;

@Struct(padding = EklzNumber.LENGTH)
public class EklzNumber implements Serializable {
    private static final long serialVersionUID = -2060306658930935752L;
    protected static final int LENGTH = 5;

    @Offset
    @Size(size = LENGTH)
    public byte[] bytes;

    public EklzNumber() {
    }

    public EklzNumber(String number) {
        bytes = BcdUtils.stringToBcd(number, LENGTH);
    }

    public final String getNumber() {
        // A default-constructed instance has no bytes yet, so a fresh LENGTH-byte array is stored
        // first and decoding never starts from null.
        if (bytes == null) {
            bytes = new byte[LENGTH];
        }
        return BcdUtils.bcdToString(bytes);
    }
}
