/*
 * Requests the totals of one shift by number, as text or in binary form, and reads the reply with
 * the inherited response class.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;

@Struct(padding = ShiftTotalsRequest.LENGTH)
public class ShiftTotalsRequest extends Command {
    private static final long serialVersionUID = -344961649044923619L;

    protected static final int LENGTH = 7;

    @Offset(order=0)
    public short shiftNum;

    public ShiftTotalsRequest(boolean text, int zNum) {
        super(text ? com.zenvilin.kkm.Command.ShiftTotalsText : com.zenvilin.kkm.Command.ShiftTotals, LENGTH);
        // The number is narrowed to short, so values above 32767 come back negative from
        // getShiftNum; for example, 40000 returns -25536.
        shiftNum = (short)zNum;
    }

    public final int getShiftNum() {
        return shiftNum;
    }
}
