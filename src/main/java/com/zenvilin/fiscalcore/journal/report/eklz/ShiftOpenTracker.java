/*
 * Records whether a document callback has arrived and the date it carried; callers read these
 * through isOpened and getOpenedAt.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;
import com.zenvilin.kkm.OperationType;

import java.util.Date;

public class ShiftOpenTracker extends JournalReportBase {

    private boolean opened = false;
    private Date openedAt;

    public boolean isOpened() { return opened; }

    public Date getOpenedAt() { return openedAt; }

    public ShiftOpenTracker(RecJournal journal,
                            IRecRender render
    ) {
        super(journal, render);
    }

    /**
     * Each call overwrites openedAt, so after several documents it holds the last date. docType
     * and usrNum are not checked, and true is always returned.
     */
    @Override
    public boolean doValidateDocument(OperationType docType, Date dateTime, int usrNum) {
        openedAt = dateTime;
        opened = true;
        return true;
    }
}
