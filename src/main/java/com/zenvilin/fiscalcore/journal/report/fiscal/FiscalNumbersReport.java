/*
 * Shift-number range fiscal report that prints ЭКЛЗ activations between the registrations and the
 * shifts. Its title and subtitle come from FiscalRangeReport.
 */
package com.zenvilin.fiscalcore.journal.report.fiscal;

import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public class FiscalNumbersReport extends FiscalRangeReport {

    public FiscalNumbersReport(FiscalData fiscalData, boolean full, int start, int stop) {
        super(fiscalData, full, start, stop);
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        printFiscalizationRecords(journal, render);
        printEklzRecords(journal, render);
        // start and stop must both be positive, with start not above stop, or
        // printZReportsByNumber throws.
        printZReportsByNumber(journal, render, full, startNumber, stopNumber);
    }
}
