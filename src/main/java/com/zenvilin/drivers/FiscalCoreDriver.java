/*
 * Wraps a FiscalCore instance behind a flat API of int codes, BigDecimal amounts and boolean
 * results. Initialize must run first, because it creates and loads the core that nearly every
 * other method delegates to, and it resets the stored last error. Property getters, setters and
 * the counter getters call the core without catching anything, so their exceptions reach the
 * caller. The try-wrapped operation methods catch any exception, record it through CatchLastError
 * and return false, so callers check the boolean and then read getLastError. Int codes from the
 * public static fields are converted to Counter, RecType, PayType or DocPrinter.Align values
 * before delegation, and unknown codes are rejected with IllegalArgumentException.
 */
package com.zenvilin.drivers;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.FiscalCore;
import com.zenvilin.fiscalcore.journal.receipt.PayType;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.tax.TaxType;
import com.zenvilin.fiscalcore.tax.TaxationInfo;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Read back at runtime by getBuild, getBuildDate and getCodeName; each attribute set here replaces
 * the default declared in Version.
 */
@Version(Build = "1.3.0", BuildDate = "11.09.2015", CodeName = "Tango")
public class FiscalCoreDriver
{
    /**
     * Assigned only by Initialize and null before that. A call made before Initialize throws
     * NullPointerException: the plain accessors let it propagate, while the try-wrapped operations
     * record it and return false.
     */
    private FiscalCore _core;
    /**
     * Holds the most recent exception recorded by CatchLastError. Successful calls never clear it.
     * After a false result it describes that failure, but after a true result it may still hold an
     * older exception.
     */
    private Exception _lastException = null;

    public FiscalCoreDriver()
    {
        // Starts as a message-less placeholder, so getLastError returns non-null even before any
        // failure has happened.
        _lastException = new Exception();
    }

    /**
     * Returns true whenever load returns normally. Exceptions from the FiscalCore constructor or
     * from load are not caught here and reach the caller. Calling it again replaces the core, and
     * the previous instance is dropped.
     */
    public boolean Initialize(InputStream xmlConfig, File filesDir, String env)
    {
        // Resets the stored error, so a failure recorded against an earlier core does not carry
        // over into the new one.
        _lastException = new Exception();
        _core = new FiscalCore();
        _core.load(xmlConfig, filesDir, env);
        return true;
    }

    /**
     * Only stops the core's log. The core reference is kept and is not set to null.
     */
    public void UnInitialize()
    {
        _core.stopLog();
    }

    public boolean SelfTest()
    {
        return _core.selfTestPassed();
    }

    public Exception getLastError()
    {
        return _lastException;
    }

    /**
     * Returns the raw int value of the current RecType. The DOC_TYPE_ fields come from the same
     * getValue, so this result can be compared with them directly.
     */
    public int getDocType()
    {
        return _core.getRecType().getValue();
    }

    /**
     * Returns the raw int from RecState.getValue, which can be compared with the DOC_STATE_ fields
     * built the same way.
     */
    public int getDocState()
    {
        return _core.getRecState().getValue();
    }

    public int getUser()
    {
        return _core.getUserId();
    }

    public void setUser(int user)
    {
        _core.setUserId(user);
    }

    public int getDepartment()
    {
        return _core.getDepartmentNumber();
    }

    public void setDepartment(int dpt)
    {
        _core.setDepartmentNumber(dpt);
    }

    public String getItemContext()
    {
        return _core.getOperator();
    }

    public void setItemContext(String context)
    {
        _core.setOperator(context);
    }

    public BigDecimal getDocTotal()
    {
        return _core.getRecTotal();
    }

    public boolean getCheckTotal()
    {
        return _core.isCheckTotal();
    }

    public String[] getHeaderLines()
    {
        return _core.getHeaders();
    }

    public void setHeaderLines(String[] headers)
    {
        _core.setHeaders(headers);
    }

    public String[] getTrailerLines()
    {
        return _core.getFooters();
    }

    public int getZReportNum()
    {
        return _core.getShiftNumber();
    }

    public String getSerial()
    {
        return _core.getVersion();
    }

    public int getRecNum()
    {
        return _core.getDocNumber();
    }

    public String getBuild()
    {
        Version version = this.getClass().getAnnotation(Version.class);
        return version.Build();
    }

    /**
     * Uses the same runtime annotation lookup as getBuild, returning the BuildDate attribute
     * instead.
     */
    public String getBuildDate()
    {
        Version version = this.getClass().getAnnotation(Version.class);
        return version.BuildDate();
    }

    /**
     * Uses the same runtime annotation lookup as getBuild, returning the CodeName attribute
     * instead.
     */
    public String getCodeName()
    {
        Version version = this.getClass().getAnnotation(Version.class);
        return version.CodeName();
    }

    public String getUUID()
    {
        return _core.getMagic();
    }

    public void setTrailerLines(String[] headers)
    {
        _core.setFooters(headers);
    }

    public void setCheckTotal(boolean checkTotal)
    {
        _core.setCheckTotal(checkTotal);
    }

    /**
     * Returns the core's password check directly. There is no try block, so exceptions from the
     * core reach the caller instead of becoming false.
     */
    public boolean TaxOfficerLogin(String password)
    {
        return _core.checkPassword(password);
    }

    /**
     * Initialize always returns true, so its boolean carries no failure information. This method
     * exposes the core's error list instead.
     */
    public List<Exception> getInitializeResult()
    {
        return _core.getErrors();
    }

    public List<TaxationInfo> getItemTaxes()
    {
        return _core.getTaxes();
    }

    public void setIemTaxes(List<TaxationInfo> taxes)
    {
        _core.setTaxes(taxes);
    }

    /**
     * Converts the int code through Counter.forValue and asks the core for the current document's
     * total of that counter. The IllegalArgumentException for an unknown code is thrown outside
     * any try block, so it reaches the caller and getLastError is not updated. The other counter
     * getters behave the same way.
     */
    public BigDecimal getDocTotalsCounter(int counter)
    {
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getRecSalesTotal(ctr);
    }

    public BigDecimal getDayTotalsCounter(int counter)
    {
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getDaySalesTotal(ctr);
    }

    /**
     * Returns an int count rather than a BigDecimal amount. Validation and throwing work as in
     * getDocTotalsCounter.
     */
    public int getDayTotalsIntCounter(int counter)
    {
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getDayCounter(ctr);
    }

    /**
     * Both arguments are Counter codes. context is checked first, so if both are invalid the
     * message names context. The validated pair goes to the core's day payment total lookup.
     */
    public BigDecimal getDayTotalsPaymentCounter(int context, int counter)
    {
        Counter ctx = Counter.forValue(context);
        if  (ctx == null)
        {
            throw new IllegalArgumentException("context value illegal");
        }
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getDayPaymentTotal(ctx, ctr);
    }

    /**
     * With a single int, Java selects this overload, which reads day payments for one counter.
     * Passing two ints selects the context-and-counter overload above.
     */
    public BigDecimal getDayTotalsPaymentCounter(int counter)
    {
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getDayPayments(ctr);
    }

    public BigDecimal getGrossTotalsCounter(int counter)
    {
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getGrossSales(ctr);
    }

    public int getGrossTotalsIntCounter(int counter)
    {
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getGrossCounter(ctr);
    }

    public BigDecimal getGrossTotalsPaymentCounter(int counter)
    {
        Counter ctr = Counter.forValue(counter);
        if (ctr == null)
        {
            throw new IllegalArgumentException("counter value illegal");
        }
        return _core.getGrossPayments(ctr);
    }

    /**
     * Public int codes meant for the counter getters. Each value is an enum ordinal read once when
     * this class is initialized, and the getters turn ints back into Counter values through
     * Counter.forValue.
     */
    public static int COUNTER_VOID = Counter.VOID.ordinal();
    public static int COUNTER_SELL = Counter.SELL.ordinal();
    public static int COUNTER_SELL_REFUND = Counter.SELL_REFUND.ordinal();
    public static int COUNTER_BUY = Counter.BUY.ordinal();
    public static int COUNTER_BUY_REFUND = Counter.BUY_REFUND.ordinal();
    public static int COUNTER_CASH = Counter.CASH.ordinal();
    public static int COUNTER_CARD = Counter.CARD.ordinal();
    public static int COUNTER_BANK = Counter.BANK.ordinal();
    public static int COUNTER_TARE = Counter.TARE.ordinal();
    public static int COUNTER_VOUCHER = Counter.VOUCHER.ordinal();

    public static int COUNTER_PAID_IN = Counter.PAID_IN.ordinal();
    public static int COUNTER_PAID_OUT = Counter.PAID_OUT.ordinal();
    public static int COUNTER_ADJ_MRK = Counter.ADJ_MRK.ordinal();
    public static int COUNTER_ADJ_DSC = Counter.ADJ_DSC.ordinal();
    public static int COUNTER_X_REPORT = Counter.X_REPORT.ordinal();
    public static int COUNTER_Z_REPORT = Counter.Z_REPORT.ordinal();
    public static int COUNTER_CANCEL = Counter.CANCEL.ordinal();

    public static int COUNTER_NUMBER = Counter.NUMBER.ordinal();
    public static int COUNTER_TAX = Counter.TAX.ordinal();

    /**
     * Document state and type codes use the enums' getValue() rather than ordinal(), matching what
     * getDocState and getDocType return and what OpenDoc passes to RecType.forValue.
     */
    public static int DOC_STATE_CLOSED = RecState.Closed.getValue();
    public static int DOC_STATE_OPENED = RecState.Opened.getValue();
    public static int DOC_STATE_TOTAL = RecState.Total.getValue();

    public static int DOC_TYPE_UNDEF = RecType.Undef.getValue();
    public static int DOC_TYPE_SELL = RecType.Sell.getValue();
    public static int DOC_TYPE_BUY = RecType.Buy.getValue();
    public static int DOC_TYPE_SELL_REFUND = RecType.SellRefund.getValue();
    public static int DOC_TYPE_BUY_REFUND = RecType.BuyRefund.getValue();
    public static int DOC_TYPE_PAID_IN = RecType.PaidIn.getValue();
    public static int DOC_TYPE_PAID_OUT = RecType.PaidOut.getValue();
    public static int DOC_TYPE_ZREPORT = RecType.ZReport.getValue();
    public static int DOC_TYPE_XREPORT = RecType.XReport.getValue();
    public static int DOC_TYPE_REPORT = RecType.Report.getValue();
    public static int DOC_TYPE_UNFISCAL = RecType.Unfiscal.getValue();

    /**
     * Codes for the PrintRecItemPay overloads, built from PayType ordinals and converted back
     * through PayType.forValue.
     */
    public static int PAY_TYPE_CASH = PayType.Cash.ordinal();
    public static int PAY_TYPE_BANK = PayType.Bank.ordinal();
    public static int PAY_TYPE_CARD = PayType.Card.ordinal();
    public static int PAY_TYPE_VOUCHER = PayType.Voucher.ordinal();
    public static int PAY_TYPE_TARE = PayType.Tare.ordinal();

    /**
     * Codes for PrintLine, built from DocPrinter.Align ordinals and converted back through
     * DocPrinter.Align.forValue.
     */
    public static int ALIGN_LEFT = DocPrinter.Align.Left.ordinal();
    public static int ALIGN_CENTER = DocPrinter.Align.Center.ordinal();
    public static int ALIGN_RIGHT = DocPrinter.Align.Right.ordinal();

    public static int TAX_TYPE_VAT = TaxType.VAT.ordinal();

    /**
     * Each operation from here on delegates inside a try block. A false result means either the
     * core returned false or an exception occurred, and only the exception case updates
     * getLastError.
     */
    public boolean Register(String taxId, String regNum, String psw)
    {
        try
        {
            return _core.register(taxId, regNum, psw);
        }
        catch(Exception ex)
        {
            return CatchLastError(ex);
        }
    }

    public boolean EKLZActivate()
    {
        try
        {
            return _core.activateEKLZ();
        }
        catch (Exception ex)
        {
            return CatchLastError(ex);
        }
    }

    public boolean Reset()
    {
        try
        {
            return _core.closeRecord();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * The code is validated inside the try block. An unknown docType throws
     * IllegalArgumentException, which is caught, stored as the last error and reported as false
     * instead of propagating, unlike the counter getters.
     */
    public boolean OpenDoc(int docType)
    {
        try
        {
            RecType rt = RecType.forValue(docType);
            if (rt == null)
            {
                throw new IllegalArgumentException("docType value illegal");
            }
            return _core.beginRecord(rt);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * The four overloads choose between a plain amount and count times price, each with or without
     * item text. A literal null as the second argument does not compile, because both the String
     * and the BigDecimal two-argument overloads apply.
     */
    public boolean PrintRecItem(BigDecimal total)
    {
        try
        {
            return _core.sellItem(total);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItem(BigDecimal total, String itemText)
    {
        try
        {
            return _core.sellItemWithText(total, itemText);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItem(BigDecimal count, BigDecimal price)
    {
        try
        {
            return _core.sellQuantity(count, price);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItem(BigDecimal count, BigDecimal price, String itemText)
    {
        try
        {
            return _core.sellQuantityWithText(count, price, itemText);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * Mirrors the PrintRecItem overloads, adding the discount flag, which is passed unchanged to
     * the core's adjust methods.
     */
    public boolean PrintRecItemAdj(boolean discount, BigDecimal total)
    {
        try
        {
            return _core.adjust(discount, total);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItemAdj(boolean discount, BigDecimal total, String itemText)
    {
        try
        {
            return _core.adjustWithText(discount, total, itemText);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItemAdj(boolean discount, BigDecimal count, BigDecimal price)
    {
        try
        {
            return _core.adjustQuantity(discount, count, price);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItemAdj(boolean discount, BigDecimal count, BigDecimal price, String itemText)
    {
        try
        {
            return _core.adjustQuantityWithText(discount, count, price, itemText);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * Each pay overload checks payType through PayType.forValue inside the try block. An unknown
     * code therefore returns false and leaves an IllegalArgumentException as the last error.
     */
    public boolean PrintRecItemPay(int payType, BigDecimal total)
    {
        try
        {
            PayType pt = PayType.forValue(payType);
            if (pt == null)
            {
                throw new IllegalArgumentException("payType value illegal");
            }
            return _core.pay(pt, total);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItemPay(int payType, BigDecimal total, String itemText)
    {
        try
        {
            PayType pt = PayType.forValue(payType);
            if (pt == null)
            {
                throw new IllegalArgumentException("payType value illegal");
            }
            return _core.payWithText(pt, total, itemText);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItemPay(int payType, BigDecimal count, BigDecimal price)
    {
        try
        {
            PayType pt = PayType.forValue(payType);
            if (pt == null)
            {
                throw new IllegalArgumentException("payType value illegal");
            }
            return _core.payQuantity(pt, count, price);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecItemPay(int payType, BigDecimal count, BigDecimal price, String itemText)
    {
        try
        {
            PayType pt = PayType.forValue(payType);
            if (pt == null)
            {
                throw new IllegalArgumentException("payType value illegal");
            }
            return _core.payQuantityWithText(pt, count, price, itemText);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * Takes a TaxationInfo object directly, so no int code conversion happens before delegation.
     */
    public boolean PrintRecItemTax(TaxationInfo info, BigDecimal value)
    {
        try
        {
            return _core.addTax(info, value);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean Print(String line)
    {
        try
        {
            return _core.printText(line);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * An unknown align code throws inside the try block and ends as false, with the
     * IllegalArgumentException stored for getLastError.
     */
    public boolean PrintLine(int align, String line)
    {
        try
        {
            DocPrinter.Align al = DocPrinter.Align.forValue(align);
            if (al == null)
            {
                throw new IllegalArgumentException("align value illegal");
            }
            return _core.printLine(al, line);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecTotal(BigDecimal total)
    {

        try
        {
            return _core.beginReceipt(total);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintRecSubTotal(BigDecimal total)
    {
        try
        {
            return _core.addRecTotal(total);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean CloseDoc()
    {
        try
        {
            return _core.endRecord();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean CancelDoc()
    {
        try
        {
            return _core.cancelReceipt();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintZReport()
    {
        try
        {
            return _core.printZReport();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean PrintXReport()
    {
        try
        {
            return _core.printXReport();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * The result does not come from the core: it is true unless startLog throws. UnInitialize
     * calls the matching stopLog.
     */
    public boolean Test()
    {
        try
        {
            _core.startLog();
            return true;
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean DrawerOpen()
    {
        try
        {
            return _core.isFiscalized();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * start and stop are milliseconds since the epoch, wrapped in java.util.Date for the core.
     * FiscalReportByNum passes report numbers to a printFiscalReport overload instead.
     */
    public boolean FiscalReportByDate(boolean full, long start, long stop)
    {
        try
        {
            return _core.printFiscalReport(full, new Date(start), new Date(stop));
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean FiscalReportByNum(boolean full, int start, int stop)
    {
        try
        {
            return _core.printFiscalReport(full, start, stop);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * current is milliseconds since the epoch, for example a value from
     * System.currentTimeMillis(), and is wrapped in a Date before delegation.
     */
    public boolean SetDateTime(long current)
    {
        try
        {
            return _core.setDateTime(new Date(current));
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean EKLZActivateReport()
    {
        try
        {
            return _core.printReport();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * Takes the same millisecond range as FiscalReportByDate but passes it to printEklzReport.
     * EKLZByNumReport passes ints to that method's numeric overload instead.
     */
    public boolean EKLZByDateReport(boolean full, long start, long stop)
    {
        try
        {
            return _core.printEklzReport(full, new Date(start), new Date(stop));
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean EKLZByNumReport(boolean full, int start, int stop)
    {
        try
        {
            return _core.printEklzReport(full, start, stop);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean EKLZClose()
    {
        try
        {
            return _core.closeEKLZ();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean EKLZDocByKPKReport(int kpk)
    {
        try
        {
            return _core.printKpkReport(kpk);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean EKLZJournalByNum(int zNum)
    {
        try
        {
            return _core.printEklzZReport(zNum);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean EKLZTotalsByNum(int zNum)
    {
        try
        {
            return _core.printEklzZReportRange(zNum);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean EKLZDebugInitialize()
    {
        try
        {
            return _core.endJournal();
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean FiscalMemoryFormat(String serial)
    {
        try
        {
            return _core.setSerialNumber(serial);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    public boolean FiscalMemoryErase(String magic)
    {
        try
        {
            return _core.clearJournal(magic);
        }
        catch (Exception ex)
        {
           return CatchLastError(ex);
        }
    }

    /**
     * Shared failure path for every try-wrapped operation. It prints the stack trace to standard
     * error, keeps the exception for getLastError and returns false, so each catch block can
     * simply return its result. Only the latest exception is kept, and an earlier one is
     * overwritten.
     */
    private boolean CatchLastError(Exception ex)
    {
        ex.printStackTrace();
        _lastException = ex;
        return false;
    }

}
