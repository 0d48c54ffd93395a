/*
 * Builds a report request over a range of shift numbers. The full flag picks the long or short
 * shift-number header, and ReportRequest picks the text or binary command.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.HeaderFormat;

@Struct(padding = ShiftNumRangeReportRequest.LENGTH)
public class ShiftNumRangeReportRequest extends ReportRequest {
    private static final long serialVersionUID = 7836376512116763603L;

    protected static final int LENGTH = 9;

    @Offset(order=0)
    public short beginShift;

    @Offset(order=1)
    public short endShift;

    public ShiftNumRangeReportRequest(
            boolean text,
            boolean full,
            int begin,
            int end) {
        super(text, LENGTH,
                full ? HeaderFormat.ShiftShiftNum : HeaderFormat.ShiftShiftNumShort);
        
        // Both ends are cast to short, so shift 40000 is stored as -25536, and the getter returns
        // -25536 for it.
        this.beginShift = (short)begin;
        this.endShift = (short)end;
    }

    public final int getBeginShift() {
        return beginShift;
    }

    public final int getEndShift() {
        return endShift;
    }
}
