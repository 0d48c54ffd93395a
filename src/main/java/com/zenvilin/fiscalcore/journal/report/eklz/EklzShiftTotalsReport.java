/*
 * Prints the detailed totals of one shift by its number through printZDetail, with the same
 * not-found handling as the control tape report.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public class EklzShiftTotalsReport extends EklzReportBase {

    private int zNumber;

    public EklzShiftTotalsReport(Eklz eklz, int zNum) {
        super(eklz);
        this.zNumber = zNum;
    }

    @Override
    protected String getTitle(final IRecRender render) {
        return "ИТОГИ СМЕНЫ ПО НОМЕРУ СМЕНЫ";
    }

    @Override
    protected boolean onError(RecJournal journal, final Exception e) {
        // A NoData response with zNumber 7 prints «СМЕНА С НОМЕРОМ 7 НЕ НАЙДЕНА» and returns true;
        // other failures return false.
        return handleErrorMessage(
            journal,
            e,
            String.format("СМЕНА С НОМЕРОМ %d НЕ НАЙДЕНА", zNumber)
        );
    }

    @Override
    protected void printContent(RecJournal journal, IRecRender render) {
        getEklz().printZDetail(
            true,
            zNumber,
            new LogOnlyHandler(journal, render)
        );
    }
}
