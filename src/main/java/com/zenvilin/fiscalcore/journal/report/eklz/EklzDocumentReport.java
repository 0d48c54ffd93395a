/*
 * Prints one ЭКЛЗ document looked up by its КПК number, with a not-found message that names that
 * number.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public class EklzDocumentReport extends EklzReportBase {

    private int docNumber;

    public EklzDocumentReport(Eklz eklz, int kpk) {
        super(eklz);
        // The constructor's kpk argument is the number passed to printKpkReport and shown in the
        // not-found message.
        docNumber = kpk;
    }

    @Override
    protected String getTitle(final IRecRender render) {
        return "ДОКУМЕНТ ИЗ ЭКЛЗ ПО НОМЕРУ КПК";
    }

    @Override
    protected boolean onError(RecJournal journal, final Exception e) {
        // For example, docNumber 305 prints «ДОКУМЕНТ С НОМЕРОМ 305 НЕ НАЙДЕН» when the device
        // answers NoData.
        return handleErrorMessage(
            journal,
            e,
            String.format("ДОКУМЕНТ С НОМЕРОМ %d НЕ НАЙДЕН", docNumber)
        );
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        getEklz().printKpkReport(
            true,
            docNumber,
            new LogOnlyHandler(journal, render)
        );
    }

}
