/*
 * Base for report requests. It picks the text or binary report command and stores the code of the
 * chosen HeaderFormat in reportCode, beside the range fields that subclasses add.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.kkm.HeaderFormat;

public abstract class ReportRequest extends Command {
    private static final long serialVersionUID = -6527454251216823212L;

    @Offset(order=0)
    public byte reportCode;

    protected ReportRequest(boolean text, int length, HeaderFormat reportCode) {
        super(text ? com.zenvilin.kkm.Command.GetReportText : com.zenvilin.kkm.Command.GetReport, length);
        // getCode() is narrowed to a byte, so only its low 8 bits are kept.
        this.reportCode = (byte)reportCode.getCode();
    }

    public final byte getReportCode() {
        return reportCode;
    }
}
