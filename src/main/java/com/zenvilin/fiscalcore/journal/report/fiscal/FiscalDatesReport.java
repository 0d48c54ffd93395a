/*
 * Prints a fiscal report over a date range: first the registration records, then the shifts dated
 * within the range, either listed one by one or as totals only, depending on full.
 */
package com.zenvilin.fiscalcore.journal.report.fiscal;

import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

import java.util.Date;

public class FiscalDatesReport extends FiscalReportBase {

    protected boolean full;
    protected Date startDate;
    protected Date stopDate;

    public FiscalDatesReport(FiscalData fiscalData, boolean full, Date start, Date stop) {
        super(fiscalData);
        this.full = full;
        this.startDate = start;
        this.stopDate = stop;
    }

    @Override
    protected String getTitle(final IRecRender render) {
        // When full is true the title is «ПОЛНЫЙ ФИСКАЛЬНЫЙ В ДИАПАЗОНЕ ДАТ»; when it is false the
        // first word is «КРАТКИЙ».
        return String.format("%s ФИСКАЛЬНЫЙ В ДИАПАЗОНЕ ДАТ", full ? "ПОЛНЫЙ" : "КРАТКИЙ");
    }

    @Override
    protected String getSubtitle(final IRecRender render) {
        // Both dates go through render.formatTime, the same formatter used for each shift's date
        // in the body.
        return String.format("С %s ПО %s", render.formatTime(startDate), render.formatTime(stopDate));
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        // printZReportsByDate turns the dates into a shift-number range and prints nothing when no
        // shift falls inside it.
        printFiscalizationRecords(journal, render);
        printZReportsByDate(journal, render, full, startDate, stopDate);
    }
}
