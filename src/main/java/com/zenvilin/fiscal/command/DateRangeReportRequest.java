/*
 * Builds a report request over a span of dates, storing both ends as BcdDate fields and turning
 * them back into Date through the getters. The full flag only picks between the long and short
 * date header formats; ReportRequest uses the text flag to pick the text or binary report command.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.BcdDate;
import com.zenvilin.kkm.HeaderFormat;

import java.util.Date;

@Struct(padding = DateRangeReportRequest.LENGTH)
public class DateRangeReportRequest extends ReportRequest {
    private static final long serialVersionUID = 681251702645524297L;

    protected static final int LENGTH = 11;

    @Offset(order=0)
    public BcdDate beginDate;

    @Offset(order=1)
    public BcdDate endDate;

    public DateRangeReportRequest(
            boolean text,
            boolean full,
            Date begin,
            Date end) {
        super(text, LENGTH,
                full ? HeaderFormat.ShiftDate : HeaderFormat.ShiftDateShort);
        
        this.beginDate = new BcdDate(begin);
        this.endDate = new BcdDate(end);
    }

    public final Date getBeginDate() {
        return beginDate.getDate();
    }

    public final Date getEndDate() {
        return endDate.getDate();
    }
}
