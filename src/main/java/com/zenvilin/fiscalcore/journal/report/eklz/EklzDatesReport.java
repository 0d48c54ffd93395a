/*
 * Prints ЭКЛЗ shift data for a date range; the full flag and both dates are stored at construction
 * and passed unchanged to printDayReport.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

import java.util.Date;

public class EklzDatesReport extends EklzReportBase {

    private boolean full;
    private Date startDate;
    private Date stopDate;

    public EklzDatesReport(Eklz eklz, boolean full, Date start, Date stop) {
        super(eklz);
        this.full = full;
        this.startDate = start;
        this.stopDate = stop;
    }

    @Override
    protected String getTitle(final IRecRender render) {
        return "ЭКЛЗ ПО ДАТАМ СМЕН";
    }

    @Override
    protected boolean onError(RecJournal journal, final Exception e) {
        // A NoData device response prints this fixed text and counts as handled; any other
        // exception returns false and prints nothing.
        return handleErrorMessage(journal, e, "НЕТ ЗАПРОШЕННЫХ ДАННЫХ");
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        // The leading true matches every sibling report call, and the handler copies each text and
        // serial item it receives into the journal.
        getEklz().printDayReport(
            true,
            full,
            startDate,
            stopDate,
            new LogOnlyHandler(journal, render)
        );
    }
}
