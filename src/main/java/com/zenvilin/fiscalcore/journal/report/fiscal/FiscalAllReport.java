/*
 * Date-range fiscal report that also lists ЭКЛЗ activations. The title, subtitle, fields and error
 * handling all come from FiscalDatesReport and FiscalReportBase.
 */
package com.zenvilin.fiscalcore.journal.report.fiscal;

import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

import java.util.Date;

public class FiscalAllReport extends FiscalDatesReport {

    public FiscalAllReport(FiscalData fiscalData, boolean full, Date start, Date stop) {
        super(fiscalData, full, start, stop);
    }

    /**
     * Order: registrations, then ЭКЛЗ activations, then the shifts inside the date range.
     */
    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        printFiscalizationRecords(journal, render);
        printEklzRecords(journal, render);
        // Uses the inherited full flag and dates, so the header and the shift list describe the
        // same range.
        printZReportsByDate(journal, render, full, startDate, stopDate);
    }
}
