package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.config.ConfigReader;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The RJVPM journal: its state is a RecJournalVPMState, and it has no fiscal memory of its own to
 * read, check or format. Also converts VPM amounts, which count minor currency units.
 */
public class AmountConverter extends RecJournalBase<RecJournalVPMState> {

    /**
     * baseDir is where the data files live; the journal keeps only its state file there.
     */
    public AmountConverter(File baseDir, File file) {
        super(file);
    }

    /**
     * An amount in minor currency units as money: 12345 gives 123.45.
     */
    public static BigDecimal convert(long sum) {
        return BigDecimal.valueOf(sum, 2);
    }

    @Override
    protected RecJournalVPMState createState() {
        return new RecJournalVPMState();
    }

    @Override
    protected boolean initialise(ConfigReader context) {
        return true;
    }

    @Override
    public void onElement(String name, ConfigReader context) {

    }

    @Override
    public void onText(String name, String text) {

    }

    @Override
    protected boolean doOpen() {
        return true;
    }

    @Override
    public boolean checkDevice() {
        return false;
    }

    @Override
    public String getTitle() {
        return getJournalState()._title;
    }

    @Override
    public boolean checkDate(Date date, String serial) {
        // There is no fiscal memory to format.
        return false;
    }

    @Override
    public String getSerial() {
        return getJournalState()._fnsNum;
    }

    @Override
    protected void resetReceipt() {
        printPair(render.formatTitle(getJournalState()._inn), render.formatDate(getOpenDate()));
    }
}
