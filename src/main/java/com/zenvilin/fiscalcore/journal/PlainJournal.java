/*
 * A journal without a device: initialisation, opening and configuration callbacks do nothing and
 * succeed, checkDevice never blocks, and receipt headers are built from the fiscal data's serial,
 * the open date, the tax id and the registration number.
 */
package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.config.ConfigReader;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class PlainJournal extends RecJournalBase<RecJournalBaseState> {

    private FiscalData fiscalData;

    public PlainJournal(FiscalData fiscalData, File file) {
        super(file);
        this.fiscalData = fiscalData;
    }

    @Override
    protected boolean initialise(ConfigReader context) {
        return true;
    }

    @Override
    public void onElement(String name, ConfigReader context) throws XmlPullParserException {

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
        // False means nothing blocks, since the EKLZ journal signals a block with true.
        return false;
    }

    @Override
    public String getTitle() {
        return fiscalData.getSerial();
    }

    @Override
    public boolean checkDate(Date date, String serial) {
        // checkDate succeeds unless formatting the date with the given serial throws IOException;
        // in that case it prints the trace and returns false.
        try {
            fiscalData.format(date, serial);
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String getSerial() {
        return "XXXXXXXXXXXX";
    }

    @Override
    protected void resetReceipt() {
        printPair(render.formatName(fiscalData.getSerial()), render.formatDate(getOpenDate()));
        printPair(render.formatTitle(fiscalData.getTaxId()), render.formatFooter(fiscalData.getRegNum()));
    }
}
