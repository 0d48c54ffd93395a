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
     * Order: registrations, then ЭКЛЗ activations, then shift totals for numbers 1 through 5000.
     */
    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        printFiscalizationRecords(journal, render);
        printEklzRecords(journal, render);
        printZReportsByNumber(journal, render, full, 1, 5000);
    }
}
