/*
 * Declares the header, body and footer printing steps of a report section, plus an error hook that
 * the implementations here return true from only after printing a message.
 */
package com.zenvilin.fiscalcore.journal.report;

import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;

public interface ReportSection {
    void printHeader(RecJournal journal, IRecRender render);
    void printBody(RecJournal journal, IRecRender render);
    boolean handleError(RecJournal journal, IRecRender render, Exception e);
    void printFooter(RecJournal journal, IRecRender render);
}
