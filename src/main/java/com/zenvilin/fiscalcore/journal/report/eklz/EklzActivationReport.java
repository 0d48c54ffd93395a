/*
 * Prints the ЭКЛЗ activation totals report. The base class supplies the frame and the readiness
 * checks, and this class supplies the title and sends the device output through a LogOnlyHandler.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public class EklzActivationReport extends EklzReportBase {

    public EklzActivationReport(Eklz eklz) {
        super(eklz);
    }

    @Override
    protected String getTitle(final IRecRender render) {
        return "ИТОГ АКТИВИЗАЦИИ ЭКЛЗ";
    }

    @Override
    protected boolean onError(RecJournal journal, final Exception e) {
        // Returns false for every exception, so unlike its sibling reports it never prints a
        // no-data message.
        return false;
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        getEklz().printReport(true, new LogOnlyHandler(journal, render));
    }
}
