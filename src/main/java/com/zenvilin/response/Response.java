/*
 * The header shared by every reply: kind, sequence and status bytes. The status byte is split into
 * a response code and a warning flag.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.kkm.ResponseCode;

import java.io.Serializable;

public abstract class Response implements Serializable {
    private static final long serialVersionUID = -6979475683712888187L;

    @Offset(order=0)
    public byte kind;

    @Offset(order=1)
    public byte sequence;

    @Offset(order=2)
    public byte statusByte;

    public final int getSequence() {
        // The byte is widened with its sign, so a sequence byte of 0xC8 returns -56 rather than
        // 200.
        return sequence;
    }

    // The status byte carries the response code with the warning bit masked out.
    public final ResponseCode getResponseCode() {
        return
            ResponseCode.fromCode(
                    (byte)(statusByte & ~ResponseCode.Warning.getCode()));
    }

    public final boolean hasWarning() {
        // Any warning bit set makes this true, whatever the response code is. The cast keeps the
        // mask in the same signed byte form as statusByte before the two are compared.
        if ((statusByte & (byte)ResponseCode.Warning.getCode()) != 0) {
            return true;
        } else {
            return false;
        }
    }
}
