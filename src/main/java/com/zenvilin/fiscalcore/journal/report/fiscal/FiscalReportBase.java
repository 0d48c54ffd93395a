/*
 * Supplies the shared frame and building blocks of the fiscal reports. printHeader prints the
 * title, the subtitle and a rule. printBody prints a status message unless isSysSet and isRegSet
 * both hold; otherwise it calls the subclass's printContent. printContent combines the
 * registration list, the ЭКЛЗ activation list and a shift list chosen by number or by date.
 * printZReportsByDate converts dates into a shift-number range and delegates to
 * printZReportsByNumber. Only a FiscalException counts as handled.
 */
package com.zenvilin.fiscalcore.journal.report.fiscal;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.FiscalException;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.RecJournal;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.fiscalcore.journal.report.ReportSection;
import com.zenvilin.util.messages.MessageKey;
import com.zenvilin.util.messages.Messages;

import java.util.Date;

public abstract class FiscalReportBase implements ReportSection {

    private FiscalData fiscalData;

    public FiscalReportBase(FiscalData fiscalData) {
        this.fiscalData = fiscalData;
    }

    protected abstract String getTitle(final IRecRender render);
    protected abstract String getSubtitle(final IRecRender render);
    protected abstract void printContent(RecJournal journal, IRecRender render);

    protected FiscalData getFiscalData() {
        return fiscalData;
    }

    @Override
    public
    void printHeader(RecJournal journal, IRecRender render) {
        journal.printLine(DocPrinter.Align.Center, getTitle(render));
        journal.printLine(DocPrinter.Align.Center, getSubtitle(render));
        journal.printChar('-');
    }

    @Override
    public
    void printBody(RecJournal journal, IRecRender render) {
        // The isSysSet check runs first, so data that fails both checks shows only the
        // uninitialized message.
        if (!getFiscalData().isSysSet()) {
            journal.printLine(DocPrinter.Align.Center, Messages.getMessage(MessageKey.REPORT_MSG_FISCAL_UNINITIALIZED));
        } else if (!getFiscalData().isRegSet()) {
            journal.printLine(DocPrinter.Align.Center, Messages.getMessage(MessageKey.REPORT_MSG_FISCAL_UNFISCAL));
        } else {
            printContent(journal, render);
        }
    }

    @Override
    public
    boolean handleError(RecJournal journal, IRecRender render, Exception e) {
        // The exception's error value is printed with toString; any other exception, including an
        // IllegalArgumentException from printZReportsByNumber, returns false.
        if (e instanceof FiscalException) {
            FiscalException fde = (FiscalException)e;
            journal.printLine(DocPrinter.Align.Center, fde.getError().toString());
            return true;
        }
        return false;
    }

    @Override
    public
    void printFooter(RecJournal journal, IRecRender render) {
        journal.printChar('-');
    }

    protected void printFiscalizationRecords(RecJournal journal, IRecRender render) {
        // The first record is headed ФИСКАЛИЗАЦИЯ, and each later one gets the number of the
        // record before it, so three records get ФИСКАЛИЗАЦИЯ, РЕГИСТРАЦИЯ №1 and РЕГИСТРАЦИЯ №2.
        String caption = "ФИСКАЛИЗАЦИЯ";

        int index = 1;
        for (FiscalData.RegRecord regRec: getFiscalData().getRegRecords()) {
            // Only the caption line sits between the two raw markup strings; the pairs below are
            // printed after the closing one.
            journal.printRaw("{wh=w}");
            journal.printLine(DocPrinter.Align.Center, caption);
            journal.printRaw("{wh}");

            caption = String.format(
                "РЕГИСТРАЦИЯ №%d", index++
            );
            // Each record prints two pairs, date with registration number and then tax id with the
            // last shift number, followed by a line feed.
            journal.printPair(
                render.formatTime(
                    regRec.getDate()
                ),
                render.formatFooter(
                    regRec.getRegNum()
                )
            );
            journal.printPair(
                render.formatTitle(regRec.getTaxId()),
                render.formatNumber(regRec.getLastZ())
            );

            journal.printRaw("{lf}");
        }
    }

    /**
     * Prints the shifts whose dates fall between start and stop; nothing when there are none.
     */
    protected void printZReportsByDate(RecJournal journal, IRecRender render, boolean full, Date start, Date stop) {
        // startNum starts at 1 and gains one for each shift dated before start; stopNum counts
        // every shift up to the first one dated after stop.
        int startNum = 1;
        int stopNum = 0;

        // The break makes the range exact only when records come in ascending date order. For
        // example, shifts 1 to 5 with shifts 1 and 2 before start, 3 and 4 inside the range and 5
        // after stop give startNum 3 and stopNum 4.
        for (FiscalData.ZRecord zRec: getFiscalData().getZRecords(1, getFiscalData().getZCount())) {
            if (zRec.getDate().after(stop)) {
                break;
            }
            if (zRec.getDate().before(start)) {
                startNum++;
            }
            stopNum++;
        }

        // If all three of three shifts precede start, startNum is 4 and stopNum is 3, so nothing
        // is printed and no exception is thrown.
        if (startNum <= stopNum) {
            printZReportsByNumber(journal, render, full, startNum, stopNum);
        }
    }

    protected void printZReportsByNumber(RecJournal journal, IRecRender render, boolean full, int start, int stop) {
        // Shift numbers are 1-based; zero or negative bounds and a reversed range are rejected
        // before any line is printed.
        if ((start <= 0) || (stop <= 0)) {
            throw new IllegalArgumentException("start and stop must be > 0");
        }
        if (start > stop) {
            throw new IllegalArgumentException("stop must be > start");
        }

        SalesCounters totals = new SalesCounters(); //нарастающие итоги по сменам
        // index follows the shift number, so with start 7 the first line reads «СМЕНА №0007»; it
        // advances only when full is set, the only case that prints it.
        int index = start;

        // Each shift's four totals are wrapped in a SalesCounters. In full mode they are printed
        // one shift at a time, and in every mode they are added to the running totals.
        for (FiscalData.ZRecord zRec: getFiscalData().getZRecords(start, stop)) {
            SalesCounters recTotals = new SalesCounters( //итоги текущей смены
                zRec.getSellTotal(),
                zRec.getSellRefundTotal(),
                zRec.getBuyTotal(),
                zRec.getBuyRefundTotal()
            );

            if (full) {
                journal.printPair(
                    String.format("СМЕНА №%04d", index++),
                    render.formatTime(zRec.getDate())
                );

                journal.printCounters(recTotals);
                journal.printRaw("{lf}");
            }

            totals.Add(recTotals);
        }

        // The grand totals are printed in both modes, so a short report consists of this block
        // alone.
        journal.printLine(DocPrinter.Align.Center, "ИТОГОВЫЕ СУММЫ");
        journal.printCounters(totals);
        journal.printRaw("{lf}");
    }

    protected void printEklzRecords(RecJournal journal, IRecRender render) {
        int index = 1;

        // Activations are numbered from 0001 in list order. Each prints its date, then its ЭКЛЗ
        // number through formatCode beside the last shift number, then a line feed.
        for (FiscalData.EklzRecord eklzRec: getFiscalData().getEklzRecords()) {
            journal.printPair(
                String.format("АКТИВИЗАЦИЯ ЭКЛЗ №%04d", index++),
                render.formatTime(
                    eklzRec.getDate()
                )
            );
            journal.printPair(
                render.formatCode(
                    eklzRec.getEklzNum()
                ),
                render.formatNumber(
                    eklzRec.getLastZ()
                )
            );
            journal.printRaw("{lf}");
        }
    }
}
