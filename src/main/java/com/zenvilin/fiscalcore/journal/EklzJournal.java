/*
 * Mirrors the fiscal journal's receipt activity into the EKLZ device and uses the device's state
 * to allow, block or record documents. Item and adjustment checks defer to the base class first,
 * then forward accepted amounts to the EKLZ while it has an open record. canOpenReceipt refuses
 * documents when the EKLZ is unresponsive, when its counters disagree with the day totals, or when
 * its last document date is later than the requested one. canCloseDay finalises each document
 * type, groups multi-step writes between TransactionManager.begin and end, and then prints the
 * footer and the EKLZ report. The report methods wrap report objects for runReport.
 */
package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.item.AdjRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.CommodityRecItem;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.fiscalcore.journal.report.eklz.EklzActivationReport;
import com.zenvilin.fiscalcore.journal.report.eklz.EklzControlTapeReport;
import com.zenvilin.fiscalcore.journal.report.eklz.EklzDatesReport;
import com.zenvilin.fiscalcore.journal.report.eklz.EklzDocumentReport;
import com.zenvilin.fiscalcore.journal.report.eklz.EklzNumbersReport;
import com.zenvilin.fiscalcore.journal.report.eklz.EklzShiftTotalsReport;
import com.zenvilin.fiscalcore.journal.report.eklz.LogOnlyHandler;
import com.zenvilin.fiscalcore.journal.report.eklz.ShiftOpenTracker;
import com.zenvilin.fiscalcore.journal.report.fiscal.FiscalAllReport;
import com.zenvilin.fiscalcore.journal.report.fiscal.FiscalNumbersReport;
import com.zenvilin.fiscalcore.transaction.TransactionManager;
import com.zenvilin.kkm.DeviceException;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.util.messages.MessageKey;
import com.zenvilin.util.messages.Messages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class EklzJournal extends FiscalDataJournal {

    /**
     * Device whose record and day state gates most overrides; only the constructor assigns it.
     */
    private Eklz eklz;

    public EklzJournal(FiscalData fiscalData, Eklz eklz, File file) {
        super(fiscalData, file);
        this.eklz = eklz;
    }

    /**
     * Gives the EKLZ operation for the current receipt; null when no receipt is open or the type
     * is not one of the four sale/purchase kinds, e.g. an Opened Sell receipt yields
     * OperationType.Sell, while any receipt in another state yields null.
     */
    private OperationType eklzDocType() {
        if (getState() != RecState.Opened)
            return null;

        switch (getRecType()) {
            case Sell:
                return OperationType.Sell;
            case Buy:
                return OperationType.Buy;
            case SellRefund:
                return OperationType.SellRefund;
            case BuyRefund:
                return OperationType.BuyRefund;
            default:
                return null;
        }
    }

    @Override
    protected boolean checkCommodity(CommodityRecItem item) {
        // The base check runs first, so an item it rejects is never sent to the EKLZ.
        if (!super.checkCommodity(item)) {
            return false;
        }
        try {
            if (eklz.isRecordOpen()) {
                OperationType eklzDt = eklzDocType();
                // Null means no open sale or purchase receipt: nothing is recorded in the EKLZ,
                // yet the item is still accepted.
                if (eklzDt != null) {
                    eklz.addItem(eklzDt, getDepartment(), item.getCount(), item.getTotal());
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A device write failure propagates as a RuntimeException instead of producing a false
            // result.
            throw new RuntimeException(ex);
        }
        return true;
    }

    @Override
    protected boolean checkAdjustment(AdjRecItem item) {
        if (!super.checkAdjustment(item)) {
            return false;
        }
        try {
            // Discounts and markups reach the EKLZ only while both a record and a day are open;
            // otherwise the journal accepts the adjustment alone.
            if (eklz.isRecordOpen() && eklz.isDayOpen()) {
                if (item.isDiscount()) {
                    eklz.discount(item.getTotal());
                } else {
                    eklz.markup(item.getTotal());
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return true;
    }

    @Override
    protected void resetReceipt() {
        super.resetReceipt();
        // After the base reset, each receipt header gets the EKLZ number stored in fiscal data.
        printLine(DocPrinter.Align.Left, render.formatCode(getFiscalData().getEklzNum()));
    }

    @Override
    protected boolean canOpenReceipt(RecType recType, Date date) {
        // A fiscal document cannot start while an activated EKLZ is not ready; non-fiscal types
        // skip this check.
        if (recType.getIsFiscal() && eklz.isRecordOpen() && !eklz.isReady()) {
            throw new JournalException(JournalException.ErrorCode.HardwareFault,
                    Messages.getMessage(MessageKey.ERROR_EJFDE_EKLZ_NOTRESPOND));
        }
        if (recType.getIs24Hour() && eklz.isRecordOpen()) {
            // For 24-hour documents, mismatched counters block first; only matching counters reach
            // the date check, where an EKLZ document dated 10:05 rejects a request for 10:00 as
            // LastDocOlder.
            if (salesDiffer()) {
                throw new JournalException(JournalException.ErrorCode.Blocked,
                        Messages.getMessage(MessageKey.ERROR_EJ_BLOCKED));
            } else if (eklz.getDocDate().compareTo(date) > 0) {
                throw new JournalException(JournalException.ErrorCode.LastDocOlder,
                        Messages.getMessage(MessageKey.ERROR_EJFDE_EKLZ_DOCDATEEARLIER));
            }
        }
        // The base class decides only after every EKLZ check has passed.
        return super.canOpenReceipt(recType, date);
    }

    @Override
    protected boolean canCloseDay(Date date) {
        try {
            // fiscalDoc selects the fiscal or non-fiscal footer; kpkDoc additionally prints the
            // EKLZ number and report text under it.
            boolean fiscalDoc = false;
            boolean kpkDoc = false;
            switch (getRecType()) {
                case Sell:
                case Buy:
                case SellRefund:
                case BuyRefund:
                    if (eklz.isRecordOpen()) {
                        // The EKLZ document is closed only when the EKLZ holds an open record; the
                        // footer flags are set either way.
                        eklz.docClose(false, date, 0);
                    }
                    fiscalDoc = true;
                    kpkDoc = true;
                    break;
                case ZReport:
                    if (getFiscalData().isRegSet()) {
                        // Choosing the counters, closing the EKLZ day and writing the Z record all
                        // happen between one begin and end.
                        TransactionManager.begin();
                        final SalesCounters sales;
                        // When the totals differ, the EKLZ counters are stored instead of the
                        // journal totals, and both notices are printed. They are read before the
                        // EKLZ day close starts the next shift from zero.
                        if (salesDiffer()) {
                            sales = eklz.getCounters();
                            printMessage(MessageKey.MSG_EJFDE_DAYTOTALSDIFFER);
                            printMessage(MessageKey.MSG_EJFDE_DAYTOTALSFROMEKLZ);
                        } else {
                            sales = getDayTotals().getSalesTotals();
                        }
                        if (eklz.isRecordOpen()) {
                            eklz.dayClose(date, getUserId());
                        }
                        // The Z record stores whichever totals were chosen above.
                        getFiscalData().addZRecord(date, sales);
                        TransactionManager.end();
                    }
                    fiscalDoc = true;
                    kpkDoc = true;
                    break;
                case FiscalReport:
                    fiscalDoc = true;
                    break;
                case Register:
                    printText(String.format("Фискализация ККМ №%s", getFiscalData().getSerial()));
                    final int zNum = getFiscalData().getZIndex();
                    final String kkmType = "MSPOS-K";
                    final String serial = getFiscalData().getSerial();

                    TransactionManager.begin();
                    // Registration activates the EKLZ with the request's tax id and registration
                    // number and the current Z index, then writes both the registration record and
                    // the EKLZ record in the same transaction.
                    eklz.activate(false, date, serial, getTaxIdParam(), getRegNumParam(), zNum, kkmType);
                    getFiscalData().addRegRecord(date, zNum, getTaxIdParam(), getRegNumParam(), getPasswordParam());
                    getFiscalData().addEklzRecord(date, eklz.getRegNumber(), zNum);
                    TransactionManager.end();
                    printText(String.format("Фискализация выполнена КПК %s", eklz.getReportText()));
                    fiscalDoc = true;
                    kpkDoc = true;
                    break;
                case EKLZActivate:
                    // Activation reuses the tax id and registration number already stored in
                    // fiscal data rather than request parameters, and writes only an EKLZ record.
                    printText(render.formatCode(eklz.getRegNumber()));
                    final int zNum2 = getFiscalData().getZIndex();
                    final String kkmType2 = "MSTAR-TK";

                    TransactionManager.begin();
                    eklz.activate(false, date, getFiscalData().getSerial(), getFiscalData().getTaxId(), getFiscalData().getRegNum(), zNum2, kkmType2);
                    getFiscalData().addEklzRecord(date, eklz.getRegNumber(), zNum2);
                    TransactionManager.end();
                    fiscalDoc = true;
                    kpkDoc = true;
                    break;
                case EKLZClose:
                    // Archive close sets neither flag, so no footer follows it.
                    eklz.archiveClose();
                    printLine(DocPrinter.Align.Center, "АРХИВ ЭКЛЗ ЗАКРЫТ");
                    break;
            }
            if (fiscalDoc) {
                // Whether the footer reads fiscal or non-fiscal depends only on registration being
                // set.
                if (getFiscalData().isRegSet()) {
                    printLine(DocPrinter.Align.Center, "***Фискальный документ***");
                    if (kpkDoc && eklz.isRecordOpen()) {
                        printPair(render.formatCode(eklz.getRegNumber()), eklz.getReportText());
                    }
                } else {
                    printLine(DocPrinter.Align.Center, "***Нефискальный режим***");
                }
            }
            // After the footer, a Z report prints the EKLZ document report for the last document
            // number, and registration or activation print the full report, both through
            // LogOnlyHandler; every path here returns true.
            switch (getRecType()) {
                case ZReport:
                    if (eklz.isRecordOpen()) {
                        eklz.printKpkReport(true, eklz.getDocNumber(), new LogOnlyHandler(this, render));
                    }
                    return true;
                case Register:
                case EKLZActivate:
                    if (eklz.isRecordOpen()) {
                        eklz.printReport(true, new LogOnlyHandler(this, render));
                    }
                    return true;
                default:
                    return true;
            }
        } catch (final RuntimeException ex) {
            // A DeviceException nested in an InvocationTargetException inside the RuntimeException
            // is printed first, and the outer exception is printed after it as well.
            if (ex.getCause() != null && ex.getCause() instanceof InvocationTargetException
                    && ex.getCause().getCause() != null && ex.getCause().getCause() instanceof DeviceException) {
                printError(MessageKey.MSG_ERROR, (Exception) ex.getCause().getCause());
            }
            ex.printStackTrace();
            printError(MessageKey.MSG_ERROR, ex);
        } catch (IOException ex) {
            ex.printStackTrace();
            printError(MessageKey.MSG_ERROR, ex);
        }
        // Reached only after an error has been printed, so the close is refused.
        return false;
    }

    @Override
    protected boolean canCancel() {
        if (eklz.isRecordOpen()) {
            // The EKLZ is flushed before the base cancel runs, but only while a record is open.
            eklz.flush();
        }
        return super.canCancel();
    }

    @Override
    protected boolean initialise(ConfigReader context) throws XmlPullParserException {
        // Fails when the base initialisation fails or the EKLZ is not ready; otherwise it succeeds
        // whether or not a shift is found.
        if (super.initialise(context) && eklz.isReady()) {
            if (eklz.isRecordOpen()) {
                // Read the opening time of the current shift from the EKLZ
                ShiftOpenTracker report = new ShiftOpenTracker(this, render);
                // Runs the current Z report into ShiftOpenTracker to learn whether and when the
                // shift opened; the journal day is opened at that time only if it is not already
                // open.
                eklz.printZReport(false, eklz.getZNumber(), report);
                if (report.isOpened()) {
                    if (!getDayTotals().getDayOpened()) {
                        getDayTotals().OpenDay(report.getOpenedAt(), getGrandTotals());
                    }
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each report method builds one report object over the EKLZ and returns runReport's result.
     */
    public boolean printZReport(int zNum) {
        return runReport(new EklzControlTapeReport(eklz, zNum));
    }

    public boolean printZReportRange(int zNum) {
        return runReport(new EklzShiftTotalsReport(eklz, zNum));
    }

    public boolean printKpkReport(int kpk) {
        return runReport(new EklzDocumentReport(eklz, kpk));
    }

    public boolean printEklzByNumbers(boolean detailed, int start, int stop) {
        return runReport(new EklzNumbersReport(eklz, detailed, start, stop));
    }

    public boolean printEklzTotals() {
        return runReport(new EklzActivationReport(eklz));
    }

    public boolean printEklzByDates(boolean detailed, Date start, Date stop) {
        return runReport(new EklzDatesReport(eklz, detailed, start, stop));
    }

    /**
     * Fiscal-memory queries read from fiscal data instead of the EKLZ.
     */
    @Override
    public boolean queryByDate(boolean detailed, Date from, Date upto) {
        return runReport(new FiscalAllReport(getFiscalData(), detailed, from, upto));
    }

    @Override
    public boolean queryByNumber(boolean detailed, int from, int upto) {
        return runReport(new FiscalNumbersReport(getFiscalData(), detailed, from, upto));
    }

    /**
     * True whenever the journal's day sales totals compare unequal to the EKLZ counters.
     */
    private boolean salesDiffer() {
        if (getDayTotals().getSalesTotals().compareTo(eklz.getCounters()) != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkDevice() {
        // Only blocking conditions set block; warnings such as near-full storage or a flushed open
        // document leave it false.
        boolean block = false;
        if (eklz.isReady()) {
            printText(render.formatCode(eklz.getRegNumber()));
        } else {
            printText("ЭКЛЗ НЕ ОТВЕЧАЕТ ИЛИ НЕ ПОДКЛЮЧЕНА!");
            block = true;
        }
        if (!getFiscalData().isSysSet()) {
            printText("ФП НЕ ИНИЦИАЛИЗИРОВАНА!");
            block = true;
        } else if (getFiscalData().isRegSet()) {
            if (eklz.isReady()) {
                if (eklz.isRecordOpen()) {
                    // An activated EKLZ whose registration number differs from the one in fiscal
                    // data belongs to another register, so it blocks.
                    if (!eklz.getRegNumber().equals(getFiscalData().getEklzNum())) {
                        printText("ЭКЛЗ АКТИВИЗИРОВАНА В СОСТАВЕ ДРУГОЙ ККМ");
                        block = true;
                    } else {
                        if (eklz.isDayOpen()) {
                            // When the EKLZ reports an open day, the pending total is printed and
                            // the EKLZ is flushed.
                            printText(String.format("В ЭКЛЗ открыт документ на сумму %s. Отмена.", render.formatAmount(eklz.getTotal())));
                            eklz.flush();
                        }
                        if (eklz.isOpen()) {
                            printText("ЭКЛЗ БЛИЗКА К ЗАПОЛНЕНИЮ!");
                        }
                        if (salesDiffer()) {
                            printMessage(MessageKey.MSG_EJFDE_DAYTOTALSDIFFER);
                            block = true;
                        }
                    }
                } else {
                    printText("ЭКЛЗ НЕ АКТИВИЗИРОВАНА!");
                    block = true;
                }
            }
        } else {
            // Without registration, an already activated EKLZ blocks, but the not-fiscalised
            // notice on its own does not.
            if (eklz.isReady() && eklz.isRecordOpen()) {
                printText("ЭКЛЗ АКТИВИЗИРОВАНА В СОСТАВЕ ДРУГОЙ ККМ");
                block = true;
            }
            printText("ККМ НЕ ФИСКАЛИЗИРОВАНА");
        }
        return block;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EKLZ state is cleared after the base start.
        eklz.clear();
    }

    public void closeEklzDay() {
        eklz.closeSession();
    }
}
