/*
 * Gives every ЭКЛЗ report the same frame: a centred title and a dashed rule, a body, and a closing
 * rule. The body is printed only when the device is ready and has an open record. Subclasses
 * supply the title, the content and the error policy. handleErrorMessage turns a NoData device
 * response into a one-line message.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;
import com.zenvilin.fiscalcore.journal.report.ReportSection;
import com.zenvilin.kkm.DeviceException;
import com.zenvilin.kkm.ResponseCode;

public abstract class EklzReportBase implements ReportSection {

    private Eklz eklz;

    protected abstract String getTitle(final IRecRender render);
    protected abstract boolean onError(RecJournal journal, final Exception e);
    protected abstract void printContent(RecJournal journal, IRecRender render);

    public EklzReportBase(Eklz eklz) {
        this.eklz = eklz;
    }

    protected Eklz getEklz() {
        return eklz;
    }

    @Override
    public
    void printHeader(RecJournal journal, IRecRender render) {
        journal.printLine(DocPrinter.Align.Center, getTitle(render));
        journal.printChar('-');
    }

    @Override
    public
    void printBody(RecJournal journal, IRecRender render) {
        // The ready check runs first, so a device that is not responding gets that message without
        // the record check being made; content is printed only when both checks pass.
        if (getEklz().isReady()) {
            if (getEklz().isRecordOpen()) {
                printContent(journal, render);
            } else {
                journal.printLine(DocPrinter.Align.Center,
                        "ЭКЛЗ НЕ АКТИВИЗИРОВАНА");
            }
        } else {
            journal.printLine(DocPrinter.Align.Center,
                    "ЭКЛЗ НЕ ОТВЕЧАЕТ ИЛИ НЕ ПОДКЛЮЧЕНА");
        }
    }

    @Override
    public
    boolean handleError(RecJournal journal, IRecRender render, Exception e) {
        // The render argument is dropped; subclasses decide from the journal and the exception
        // alone.
        return onError(journal, e);
    }

    @Override
    public
    void printFooter(RecJournal journal, IRecRender render) {
        journal.printChar('-');
    }

    protected boolean handleErrorMessage(RecJournal journal,
                                         final Exception e,
                                         String message
    ) {
        // Any other exception type, or a DeviceException with any code other than NoData, returns
        // false and prints nothing.
        if (e instanceof DeviceException) {
            DeviceException ex = (DeviceException)e;

            if (ex.getResponseCode() == ResponseCode.NoData) {
                journal.printLine(DocPrinter.Align.Center, message);
                return true;
            }
        }
        return false;
    }

}
