/*
 * Handler that every ЭКЛЗ report passes to its device call; it copies each text and serial item it
 * is given into the journal.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public class LogOnlyHandler extends JournalReportBase {

    public LogOnlyHandler(RecJournal journal, IRecRender render) {
        super(journal, render);
    }

    @Override
    public boolean doValidateText(String logItem) {
        journal.printText(logItem);
        // Both callbacks print the item first and then return false, whatever the item holds.
        return false;
    }

    @Override
    public boolean doValidateSerial(String reportItem) {
        journal.printText(reportItem);
        return false;
    }
}
