/*
 * Prints a fiscal report over a shift-number range: first the registration records, then shifts
 * start to stop from FiscalData.
 */
package com.zenvilin.fiscalcore.journal.report.fiscal;

import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public class FiscalRangeReport extends FiscalReportBase {

    protected boolean full;
    protected int startNumber;
    protected int stopNumber;

    public FiscalRangeReport(FiscalData fiscalData, boolean full, int start, int stop) {
        super(fiscalData);
        this.full = full;
        this.startNumber = start;
        this.stopNumber = stop;
    }

    @Override
    protected String getTitle(final IRecRender render) {
        // The first word of the title depends on full, as in the date-range report.
        return String.format("%s ФИСКАЛЬНЫЙ В ДИАПАЗОНЕ СМЕН", full ? "ПОЛНЫЙ" : "КРАТКИЙ");
    }

    @Override
    protected String getSubtitle(final IRecRender render) {
        // For start 3 and stop 10 the subtitle is «С 3 ПО 10»; the numbers are printed as given,
        // without padding.
        return String.format("С %d ПО %d", startNumber, stopNumber);
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        printFiscalizationRecords(journal, render);
        // An invalid range, such as start 0 or start above stop, throws IllegalArgumentException,
        // which handleError does not count as handled.
        printZReportsByNumber(journal, render, full, startNumber, stopNumber);
    }
}
