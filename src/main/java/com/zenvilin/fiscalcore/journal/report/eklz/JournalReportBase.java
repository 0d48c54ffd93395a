/*
 * Holds the journal and render for the device callback handlers; because it extends
 * DefaultValidator, subclasses can be passed where a DefaultValidator is expected and can override
 * its callbacks.
 */
package com.zenvilin.fiscalcore.journal.report.eklz;

import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;
import com.zenvilin.kkm.DefaultValidator;

public abstract class JournalReportBase extends DefaultValidator {

    protected RecJournal journal;
    protected IRecRender render;

    protected JournalReportBase(RecJournal journal, IRecRender render) {
        this.journal = journal;
        this.render = render;
    }
}
