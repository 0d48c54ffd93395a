/*
 * Prints ЭКЛЗ shift data for a range of shift numbers; it mirrors the date-range report but passes
 * start and stop numbers to printZRange.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public class EklzNumbersReport extends EklzReportBase {

    private boolean full;
    /**
     * No order between startNumber and stopNumber is checked here; both values reach the device
     * call as given.
     */
    private int startNumber;
    private int stopNumber;

    public EklzNumbersReport(Eklz eklz, boolean full, int start, int stop) {
        super(eklz);
        this.full = full;
        this.startNumber = start;
        this.stopNumber = stop;
    }

    @Override
    protected String getTitle(final IRecRender render) {
        return "ЭКЛЗ ПО НОМЕРАМ СМЕН";
    }

    @Override
    protected boolean onError(RecJournal journal, final Exception e) {
        // Uses the same no-data text as the date-range report, with no number in it.
        return handleErrorMessage(journal, e, "НЕТ ЗАПРОШЕННЫХ ДАННЫХ");
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        getEklz().printZRange(
            true,
            full,
            startNumber,
            stopNumber,
            new LogOnlyHandler(journal, render)
        );
    }
}
