package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.device.MainBoard;
import com.zenvilin.fiscalcore.journal.receipt.FiscalReceipt;
import com.zenvilin.fiscalcore.journal.receipt.GenericReceipt;
import com.zenvilin.fiscalcore.journal.receipt.Numbered;
import com.zenvilin.fiscalcore.journal.receipt.PaidInReceipt;
import com.zenvilin.fiscalcore.journal.receipt.PaidOutReceipt;
import com.zenvilin.fiscalcore.journal.receipt.PayType;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.Receipt;
import com.zenvilin.fiscalcore.journal.receipt.RegisterReceipt;
import com.zenvilin.fiscalcore.journal.receipt.XReportReceipt;
import com.zenvilin.fiscalcore.journal.receipt.ZReportReceipt;
import com.zenvilin.fiscalcore.journal.receipt.item.AdjRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.CommodityRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.DayTotalsItem;
import com.zenvilin.fiscalcore.journal.receipt.item.DscRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.FiscalRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.MrkRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.PaymentRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.RecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.TaxRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.TotalRecItem;
import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.fiscalcore.journal.report.ReportSection;
import com.zenvilin.fiscalcore.tax.TaxationInfo;
import com.zenvilin.fiscalcore.transaction.TransactionManager;
import com.zenvilin.util.messages.MessageKey;
import com.zenvilin.util.messages.Messages;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The cash register emulator class
 * 
 */
public abstract class RecJournal implements ConfigElement.NodeListener {

	public static final String TAG = "RecJournal";

	private String operator;

	/**
	 * Payments, taxes and other items are accepted in Total state only while the receipt total
	 * equals this value. closeDay and cancelReceipt reset it to zero.
	 */
	private BigDecimal expectedTotal = BigDecimal.ZERO;

	/**
	 * When true, beginReceipt takes the caller's total as the expected total; otherwise it uses
	 * the current receipt total.
	 */
	private boolean checkTotal = false;

	/**
	 * Set by markStorno and consumed by the next fiscal item passed to addItem. Non-fiscal items
	 * leave it pending.
	 */
	private boolean stornoPending;
	/**
	 * Stored by closeDay before canCloseDay runs, so the subclass check can read them. They stay
	 * stored even if the check refuses.
	 */
	protected Object[] closeParams;
	protected IRecRender render;
	private int userId;

	private DocPrinter printer;

	/**
	 * printer and render are assigned before initialise, so subclass code in initialise can
	 * already print and format.
	 */
	public void open(DocPrinter printer, ConfigReader args)
			throws XmlPullParserException {
		this.printer = printer;

		render = new ReceiptRenderer();

		initialise(args);
	}

	/**
	 * Ends printer output first, then calls doOpen; the result of doOpen is ignored.
	 */
	public void close() {
		printer.end();

		doOpen();
	}

	/**
	 * Returns cash register emulation object
	 * 
	 * @param name
	 *            Emulated cash register name
	 * @param mainBoard
	 *            Device main hardware board
	 * @param baseDir
	 *            Device data files location
	 * @return Cash register emulation object
	 */
	public static RecJournal create(String name, MainBoard mainBoard,
			File baseDir) {
		// Names are compared exactly and are case-sensitive. Any other name gets a PlainJournal
		// with UNFISCAL.state, and a null name throws. Each journal keeps its state file under
		// baseDir.
		if (name.equals("RJFD"))
			return new FiscalDataJournal(mainBoard.getFiscalData(), new File(baseDir,
					"RJFD.state"));
		if (name.equals("RJFDE"))
			return new EklzJournal(mainBoard.getFiscalData(),
					mainBoard.getEklz(), new File(baseDir, "RJFDE.state"));

		if (name.equals("RJVPM")) {
			return new AmountConverter(baseDir, new File(baseDir, "RJVPM.state"));
		}

		return new PlainJournal(mainBoard.getFiscalData(), new File(baseDir,
				"UNFISCAL.state"));
	}

	/**
	 * begin always runs. end runs unless body throws and handleError returns false, in which case
	 * the error propagates. Checked exceptions are wrapped in RuntimeException. The result is
	 * always true.
	 */
	protected boolean runReport(ReportSection reporter) {
		boolean res = true;
		reporter.printHeader(this, render);
		try {
			reporter.printBody(this, render);
		} catch (RuntimeException e) {
			if (!reporter.handleError(this, render, e))
				throw e;
		} catch (Exception e) {
			if (!reporter.handleError(this, render, e))
				throw new RuntimeException(e);
		}
		reporter.printFooter(this, render);
		return res;
	}

	/**
	 * Returns current receipt type
	 * 
	 * @return Current receipt type
	 */
	public RecType getRecType() {
		return getReceipt().getRecType();
	}

	/**
	 * Returns cash register operator id
	 * 
	 * @return Cash register operator id
	 */
	public int getUserId() {
		return userId;
	}

	public void setCheckTotal(boolean checkTotal) {
		this.checkTotal = checkTotal;
	}

	public boolean isCheckTotal() {
		return checkTotal;
	}

	/**
	 * department defaults to 1. The taxes list is created once here; setTaxes refills it rather
	 * than replacing it.
	 */
	protected RecJournal() {
		this.department = 1;
		taxes = new ArrayList<TaxationInfo>();
	}

	protected abstract boolean initialise(ConfigReader args)
			throws XmlPullParserException;

	protected abstract boolean doOpen();

	public abstract boolean checkDevice();

	public abstract void reset();
	
	protected abstract boolean checkCommodity(CommodityRecItem item);

	protected abstract boolean checkAdjustment(AdjRecItem item);

	protected abstract boolean checkPayment(PaymentRecItem item);

	protected abstract boolean checkTax(TaxRecItem item);

	protected abstract boolean commit();

	public abstract RecState getState();

	abstract public DayTotals getDayTotals();

	abstract public RecTotals getRecTotals();

	abstract public int getDocCount();

	abstract public GrandTotals getGrandTotals();

	abstract public Date getShiftDate();

	abstract public String[] getHeader();

	abstract public void setHeader(String[] header);

	abstract public String[] getTrailer();

	abstract public void setTrailer(String[] trailer);

	abstract public String getTitle();

	abstract public boolean checkDate(Date date, String format);

	abstract public String getSerial();

	abstract public int getZNumber();

	abstract public int getXNumber();

	abstract public int getRegisterNumber();

	protected abstract boolean canOpenReceipt(RecType type, Date date);

	protected abstract boolean canCloseDay(Date date);

	protected abstract boolean canCancel();

	protected abstract void resetReceipt();

	public abstract Receipt getReceipt();

	protected abstract void setReceipt(Receipt receipt);

	protected Date getOpenDate() {
		return getReceipt().getOpenDate();
	}

	protected Date getClosedDate() {
		return getReceipt().getClosedDate();
	}

	protected void markStorno() {
		stornoPending = true;
	}

	/**
	 * Checks whether the current receipt state allows adding items
	 * 
	 * @return True if items can be added to the current receipt
	 */
	public boolean canSell() {
		// compareTo ignores scale, so 10.0 matches 10.00. Callers may pass this check in Total
		// state and still be refused by addItem when they need Opened.
		switch (getState()) {
		case Opened:
			return true;
		case Total:
			return expectedTotal.compareTo(getRecTotals().getRecTotal()) == 0;
		case Closed:
			return false;
		default:
			return false;
		}
	}

	/**
	 * Returns current cash register operator name
	 * 
	 * @return Current cash register operator name
	 */

	public String getOperator() {
		// render is created in open, so this throws if called before open.
		return render.formatText(operator);
	}

	public boolean beginReceipt(BigDecimal total) {
		// With checkTotal off, the expected total equals the current one, so the Total-state check
		// passes until an item changes the total.
		expectedTotal = checkTotal ? total : getRecTotals().getRecTotal();
		if (!canSell())
			return false;

		// The item records the receipt's current total, not the total argument. It is added only
		// in Opened state.
		return addItem(RecState.Opened, new TotalRecItem(getRecTotals()
				.getRecTotal(), false, true));
	}

	protected boolean beginDefaultReceipt() {
		return beginReceipt(getRecTotals().getRecTotal());
	}

	public boolean addTotal(BigDecimal total) {
		return addItem(RecState.Opened, new TotalRecItem(total, true, false));
	}

	public boolean addDayTotals() {
		return addItem(RecState.Opened, new DayTotalsItem(getDayTotals(),
				getGrandTotals()));
	}

	protected CommodityRecItem getLastCommodity() {
		return lastCommodity;
	}

	/**
	 * The state must match exactly. The item is added to the receipt and printed before commit; a
	 * false commit result does not remove it here.
	 */
	protected boolean addItem(RecState expectedState, RecItem item) {
		if (getState() != expectedState)
			return false;

		if (item instanceof CommodityRecItem) {
			// Remembered for getAdjustmentAmount. The current tax list is attached only when it is
			// not empty.
			lastCommodity = (CommodityRecItem) item;
			if (!taxes.isEmpty())
				lastCommodity.AddTaxes(taxes);
		}

		if (item instanceof FiscalRecItem && stornoPending) {
			((FiscalRecItem) item).setStorno();
			stornoPending = false;
		}

		getReceipt().Add(item);
		item.PrintRecItem(printer, render);
		return commit();
	}

	/**
	 * Adds commodity item with the specified amount into current receipt
	 * 
	 * @param amount
	 *            Commodity to add amount
	 * @return True if commodity item was successfully added
	 */
	public boolean sellItem(BigDecimal amount) {
		if (!canSell())
			return false;

		CommodityRecItem item = new CommodityRecItem(getOperator(), amount);
		if (checkCommodity(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	/**
	 * Adds a commodity item with the specified amount and additional
	 * description into current receipt
	 * 
	 * @param amount
	 *            Commodity to add amount
	 * @param text
	 *            Commodity item description
	 * @return True if commodity item was successfully added
	 */
	public boolean sellItemWithText(BigDecimal amount, String text) {
		if (!canSell())
			return false;

		CommodityRecItem item = new CommodityRecItem(getOperator(), amount,
				text);
		if (checkCommodity(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	/**
	 * Adds commodity item with the specified quantity and price into current
	 * receipt
	 * 
	 * @param quantity
	 *            Commodity to add quantity
	 * @param price
	 *            Commodity to add price
	 * @return True if commodity item was successfully added
	 */
	public boolean sellQuantity(BigDecimal quantity, BigDecimal price) {
		if (!canSell())
			return false;

		// The amount is price × quantity with combined scale: 3.00 × 2.5 = 7.500. Quantity and
		// price are not kept separately, unlike sellQuantityWithText.
		BigDecimal amount = price.multiply(quantity);
		CommodityRecItem item = new CommodityRecItem(getOperator(), amount);
		if (checkCommodity(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	/**
	 * Adds a commodity item with the specified quantity, price and additional
	 * description into current receipt
	 * 
	 * @param quantity
	 *            Commodity to add quantity
	 * @param price
	 *            Commodity to add price
	 * @param text
	 *            Commodity item description
	 * @return True if commodity item was successfully added
	 */
	public boolean sellQuantityWithText(BigDecimal quantity, BigDecimal price,
			String text) {
		if (!canSell())
			return false;

		CommodityRecItem item = new CommodityRecItem(getOperator(), quantity,
				price, text);
		if (checkCommodity(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	/**
	 * Returns adjustment amount for the specified percent (in 0.00 форматы)
	 * 
	 * @param value
	 *            Percent (in 0.00 формате) for which to return adjustment
	 *            amount
	 * @return Adjustment amount for the specified percent
	 */
	public BigDecimal getAdjustmentAmount(BigDecimal value) {
		// value is multiplied as given, so 10% must be passed as 0.10: 250.00 × 0.10 = 25.0000.
		// Throws if nothing has been sold yet.
		return getLastCommodity().getTotal().multiply(value);
	}

	/**
	 * Adds an adjustment item (discount or markup) with the specified amount to
	 * the current receipt
	 * 
	 * @param isDiscount
	 *            true if a discount is to be added, false otherwise
	 * @param amount
	 *            Adjustment item amount
	 * @return True if adjustment item was successfully added
	 */
	public boolean adjust(boolean isDiscount, BigDecimal amount) {
		if (!canSell())
			return false;
		AdjRecItem item = isDiscount ? new DscRecItem(getOperator(), amount)
				: new MrkRecItem(getOperator(), amount);
		if (checkAdjustment(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	/**
	 * Adds an adjustment item (discount or markup) with the specified amount
	 * and additional description to the current receipt
	 * 
	 * @param isDiscount
	 *            true if a discount is to be added, false otherwise
	 * @param amount
	 *            Adjustment item amount
	 * @param text
	 *            Adjustment item description
	 * @return True if adjustment item was successfully added
	 */
	public boolean adjustWithText(boolean isDiscount, BigDecimal amount,
			String text) {
		if (!canSell())
			return false;
		AdjRecItem item = isDiscount ? new DscRecItem(getOperator(), amount,
				text) : new MrkRecItem(getOperator(), amount, text);
		if (checkAdjustment(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	/**
	 * Adds an adjustment item (discount or markup) with the specified quantity
	 * and price to the current receipt
	 * 
	 * @param isDiscount
	 *            true if a discount is to be added, false otherwise
	 * @param quantity
	 *            Adjustment item quantity
	 * @param price
	 *            Adjustment item price
	 * @return True if adjustment item was successfully added
	 */
	public boolean adjustQuantity(boolean isDiscount, BigDecimal quantity,
			BigDecimal price) {
		if (!canSell())
			return false;
		// Same derivation as sellQuantity: 4.00 × 1.5 = 6.000.
		BigDecimal amount = price.multiply(quantity);
		AdjRecItem item = isDiscount ? new DscRecItem(getOperator(), amount)
				: new MrkRecItem(getOperator(), amount);
		if (checkAdjustment(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	/**
	 * Adds an adjustment item (discount or markup) with the specified quantity,
	 * price and additional description to the current receipt
	 * 
	 * @param isDiscount
	 *            true if a discount is to be added, false otherwise
	 * @param quantity
	 *            Adjustment item quantity
	 * @param price
	 *            Adjustment item price
	 * @param text
	 *            Adjustment item description
	 * @return True if adjustment item was successfully added
	 */
	public boolean adjustQuantityWithText(boolean isDiscount,
			BigDecimal quantity, BigDecimal price, String text) {
		if (!canSell())
			return false;
		AdjRecItem item = isDiscount ? new DscRecItem(getOperator(), quantity,
				price, text) : new MrkRecItem(getOperator(), quantity, price,
				text);
		if (checkAdjustment(item))
			return addItem(RecState.Opened, item);
		return false;
	}

	public boolean pay(PayType payType, BigDecimal amount) {
		if (!canSell())
			return false;

		// Each payment type is mapped to its counter. Payments are accepted only in Total state.
		PaymentRecItem item = new PaymentRecItem(getOperator(), Counter
				.getCounter(payType), amount);
		if (checkPayment(item))
			return addItem(RecState.Total, item);
		return false;
	}

	public boolean payWithText(PayType payType, BigDecimal amount, String text) {
		if (!canSell())
			return false;

		PaymentRecItem item = new PaymentRecItem(getOperator(), Counter
				.getCounter(payType), amount, text);
		if (checkPayment(item))
			return addItem(RecState.Total, item);
		return false;
	}

	public boolean payQuantity(PayType payType, BigDecimal quantity,
			BigDecimal price) {
		if (!canSell())
			return false;

		PaymentRecItem item = new PaymentRecItem(getOperator(), Counter
				.getCounter(payType), quantity, price);
		if (checkPayment(item))
			return addItem(RecState.Total, item);
		return false;
	}

	public boolean payQuantityWithText(PayType payType, BigDecimal quantity,
			BigDecimal price, String text) {
		if (!canSell())
			return false;

		PaymentRecItem item = new PaymentRecItem(getOperator(), Counter
				.getCounter(payType), quantity, price, text);
		if (checkPayment(item))
			return addItem(RecState.Total, item);
		return false;
	}

	public boolean addTax(TaxationInfo taxCode) {
		if (!canSell())
			return false;

		// Uses the tax total already accumulated on the receipt for this code.
		BigDecimal amount = getReceipt().getRecTotals().getTaxTotal(taxCode);
		TaxRecItem item = new TaxRecItem(taxCode, amount);
		if (checkTax(item))
			return addItem(RecState.Total, item);
		return false;
	}

	public boolean addTaxAmount(TaxationInfo taxCode, BigDecimal amount) {
		if (!canSell())
			return false;

		TaxRecItem item = new TaxRecItem(taxCode, amount);
		if (checkTax(item))
			return addItem(RecState.Total, item);
		return false;
	}

	public boolean taxAll() {
		if (!canSell())
			return false;

		// Adds one tax item per code in the receipt totals. It stops at the first refusal, leaving
		// earlier tax items in place. With no codes it returns true.
		Iterator<TaxationInfo> i = getReceipt().getRecTotals().getTaxes()
				.getTotals().keySet().iterator();
		while (i.hasNext()) {
			TaxationInfo code = i.next();

			if (!addTax(code))
				return false;
		}
		return true;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setOperator(String userStr) {
		this.operator = userStr;
	}

	protected List<TaxationInfo> taxes;
	private int department;
	private CommodityRecItem lastCommodity;

	/**
	 * Copies the entries into the existing list, so later changes to the caller's list have no
	 * effect. A null argument throws after the list is cleared.
	 */
	public void setTaxes(List<TaxationInfo> taxes) {
		this.taxes.clear();
		this.taxes.addAll(taxes);
	}

	/**
	 * Returns the live list; changes apply to commodity items added afterwards.
	 */
	public List<TaxationInfo> getTaxes() {
		return taxes;
	}

	/**
	 * A receipt can be opened only from Closed state.
	 */
	public boolean openReceipt(RecType recType, Date date) {
		switch (getState()) {
		case Closed:
			break;
		default:
			return false;
		}

		if (!canOpenReceipt(recType, date))
			return false;

		Receipt receipt = null;
		// The four sale and refund types share FiscalReceipt. Types not listed get a
		// GenericReceipt.
		switch (recType) {
		case Buy:
		case BuyRefund:
		case SellRefund:
		case Sell:
			receipt = new FiscalReceipt(recType);
			break;
		case ZReport:
			receipt = new ZReportReceipt(getZNumber());
			break;
		case XReport:
			receipt = new XReportReceipt(getXNumber());
			break;
		case PaidIn:
			receipt = new PaidInReceipt();
			break;
		case PaidOut:
			receipt = new PaidOutReceipt();
			break;
		case Register:
			receipt = new RegisterReceipt(getRegisterNumber());
			break;
		}
		if (receipt == null)
			receipt = new GenericReceipt(recType);

		// The receipt must be set first, because getRecType reads it through getReceipt.
		setReceipt(receipt);
		receipt.Open(date);
		for (String h : getHeader())
			printText(h);

		// resetReceipt runs only after the header lines are printed.
		finishHeader();

		String title = "";
		String tag = null;
		// These document types print their title inside the raw {wh=w} … {wh} tags.
		switch (receipt.getRecType()) {
		case Register:
		case ZReport:
		case XReport:
		case SelfTest:
			tag = "{wh=w}";
			break;
		default:
			break;
		}

		// Receipts without a number are titled with number 0.
		if (receipt instanceof Numbered) {
			Numbered number = (Numbered) receipt;
			title = render.formatReceiptType(getRecType(), number.getNumber());
		} else {
			title = render.formatReceiptType(getRecType(), 0);
		}
		if (tag != null)
			printRaw(tag);
		printer.printLine(DocPrinter.Align.Center, title);
		if (tag != null)
			printRaw("{wh}");

		return commit();
	}

	public void printCounters(SalesCounters counters) {
		counters.Print(printer, render);
	}

	public final void printMessage(MessageKey key) {
		printText(Messages.getMessage(key));
	}

	public final void printError(MessageKey key, Exception e) {
		// The message text is used as a format string, with the exception message as its argument;
		// a null message prints as null.
		printText(String.format(Messages.getMessage(key), e.getMessage()));
	}

	public void printLine(DocPrinter.Align alignment, String line) {
		printer.printLine(alignment, line);
	}

	public void printChar(char ch) {
		printer.printChar(ch);

	}

	public void printMessageLine(DocPrinter.Align alignment, MessageKey key) {
		printer.printLine(alignment, Messages.getMessage(key));
	}

	public void printText(String text) {
		printer.printText(text);
	}

	public void printPair(String left, String right) {
		printer.printPair(left, right);
	}

	public void printRaw(String text) {
		printer.printRaw(text);
	}

	protected void feed() {
		printer.feed();
	}

	private void finishHeader() {
		resetReceipt();
	}

	/**
	 * Requires canSell, so the expected-total rule applies here too.
	 */
	public boolean closeDay(Date date, Object... args) {
		if (!canSell())
			return false;

		closeParams = args;

		if (!canCloseDay(date)) {
			// A transaction that an error cut short is dropped, so later writes are saved again.
			TransactionManager.discard();
			return false;
		}

		expectedTotal = BigDecimal.ZERO;
		getReceipt().Close(date, getDayTotals(), getGrandTotals());
		// The trailer may be null; the header in openReceipt is iterated without this check.
		if (getTrailer() != null) {
			for (String tt : getTrailer()) {
				printText(tt);
			}
		}
		printer.feed();

		return commit();
	}

	public boolean cancelReceipt() {
		// The cancellation line is printed before the receipt is cancelled against the day totals.
		Receipt rc = getReceipt();
		if (!canCancel())
			return false;

		printLine(DocPrinter.Align.Center, Messages
				.getMessage(MessageKey.MSG_EJ_RECCANCELLED));
		rc.Cancel(getDayTotals());
		expectedTotal = BigDecimal.ZERO;
		printer.feed();

		return commit();
	}

	public void onStart() {

	}

	public int getDepartment() {
		return department;
	}

	public void setDepartment(int department) {
		this.department = department;
	}

	/**
	 * Accepts any password, including null.
	 */
	public boolean checkPassword(String password) {
		return true;
	}

	public void onEnd() {
		
	}

	/**
	 * Returns true when blocked. Configuration errors block without calling checkDevice; otherwise
	 * checkDevice returning true means blocked.
	 */
	public boolean initialiseDevice(ConfigReader initialiseContext) {
		boolean isBlocked = false;
		if (initialiseContext.getErrors().size() != 0) {
			printMessage(MessageKey.MSG_ERROR_INITFAULT);
			for (Exception e : initialiseContext.getErrors()) {
				printError(MessageKey.MSG_ERROR, e);
			}
			isBlocked = true;
		} else {
			isBlocked = checkDevice();
		}
		printMessageLine(DocPrinter.Align.Center,
				isBlocked ? MessageKey.MSG_EJ_ECRBLOCKED
						: MessageKey.MSG_EJ_ECRREADY);
		return isBlocked;
	}

	public boolean isPaperOk() {
		return printer.hasPaper();
	}
}
