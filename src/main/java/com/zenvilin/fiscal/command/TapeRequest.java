/*
 * Requests a tape by number, as text or in binary form. The number is narrowed to short, and
 * getTapeNum returns it as a short rather than widening it to int, so 40000 comes back as -25536.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;

@Struct(padding = TapeRequest.LENGTH)
public class TapeRequest extends Command {
    private static final long serialVersionUID = -4951246857989614096L;

    protected static final int LENGTH = 6;

    @Offset(order=0)
    public short tapeNum;

    public TapeRequest(boolean text, int zNum) {
        super(text ? com.zenvilin.kkm.Command.GetTapeText : com.zenvilin.kkm.Command.GetTape, LENGTH);
        tapeNum = (short)zNum;
    }

    public final short getTapeNum() {
        return tapeNum;
    }
}
