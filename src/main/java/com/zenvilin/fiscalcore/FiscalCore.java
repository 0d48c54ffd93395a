/*
 * Drives a fiscal device from an XML configuration and forwards receipt, report and total
 * operations to a journal. load parses the config and dispatches the Core, MainBoard, Options and
 * RecJournal elements back to onElement. Those handlers set the files directory and logging, build
 * the main board and its clock, set the line width, and create and open the journal. Configuration
 * errors are collected rather than thrown. Each report then follows one pattern: beginRecord opens
 * a typed record stamped with the board clock, journal-specific work is added, and endRecord
 * closes it.
 */
package com.zenvilin.fiscalcore;

import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigParser;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.device.MainBoard;
import com.zenvilin.fiscalcore.journal.EklzJournal;
import com.zenvilin.fiscalcore.journal.RecJournal;
import com.zenvilin.fiscalcore.journal.FiscalDataJournal;
import com.zenvilin.fiscalcore.journal.receipt.PayType;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.PaymentCounters;
import com.zenvilin.fiscalcore.tax.TaxationInfo;
import com.zenvilin.fiscalcore.transaction.TransactionManager;
import com.zenvilin.util.log.Log;
import com.zenvilin.util.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the config listener itself, so parsing calls back into the private apply methods that
 * fill the fields below.
 */
public class FiscalCore implements ConfigElement.NodeListener {
	/**
	 * Built from the MainBoard element; null until that element is parsed, so methods that use it
	 * throw NullPointerException before then.
	 */
	private MainBoard config;
	/**
	 * Taken from the main board, so it is only set once MainBoard has been applied.
	 */
	private DeviceClock clock;
	/**
	 * Created from the RecJournal element's Type attribute; every receipt, report and total call
	 * goes through it.
	 */
	private RecJournal journal;
	private ConfigReader xmlConfig;
	/**
	 * Base directory passed to load; a Path on the Core element replaces it with a subdirectory,
	 * which is then handed to the board, the journal and TransactionManager.
	 */
	private File filesDir;

	public static final String CORE_LOG_TAG = "Core";

	public final void load(InputStream stream, File dir, String version) {
		xmlConfig = new ConfigReader(stream, version);
		filesDir = dir;

		// Each listed element name is reported to onElement as it is found; Core is passed as the
		// parser's root name.
		ConfigParser parser = new ConfigParser(new ConfigElement[] {
				new ConfigElement("Core", this),
				new ConfigElement("MainBoard", this),
				new ConfigElement("Options", this),
				new ConfigElement("RecJournal", this), }, "Core");

		// Runtime failures, including the SecurityException from an unusable Path, are recorded in
		// the reader and logged rather than propagated, so getErrors can report them afterwards.
		try {
			parser.parse(this, xmlConfig);
		} catch (RuntimeException ex) {
			xmlConfig.addError(ex);
			Log.warn(CORE_LOG_TAG, ex);
			ex.printStackTrace();
		}

		// Opened after parsing so it uses the directory as changed by Path; its failures are
		// recorded the same way.
		try {
			TransactionManager.open(filesDir);
		} catch (RuntimeException e) {
			xmlConfig.addError(e);
			Log.warn(CORE_LOG_TAG, e);
			e.printStackTrace();
		} catch (IOException e) {
			xmlConfig.addError(e);
			Log.warn(CORE_LOG_TAG, e);
			e.printStackTrace();

		}
	}

	public final String getVersion() {
		return journal.getTitle();
	}

	public final int getDocNumber() {
		return journal.getDocCount();
	}

	public final int getShiftNumber() {
		return journal.getZNumber();
	}

	public final boolean setSerialNumber(String value) {
		return journal.checkDate(clock.getDateTime(), value);
	}

	public final Date getDateTime() {
		return clock.getDateTime();
	}

	public final String getFirmwareVersion() {
		return journal.getSerial();
	}

	public final void flush() {
		config.printState();
	}

	public final boolean printLine(DocPrinter.Align align, String text) {
		journal.printLine(align, text);
		return true;
	}

	public final boolean printText(String text) {
		journal.printRaw(text);
		return true;
	}

	public final boolean checkPassword(String value) {
		return journal.checkPassword(value);
	}

	public final RecType getRecType() {
		return journal.getRecType();
	}

	public RecState getRecState() {
		return journal.getState();
	}

	public BigDecimal getRecTotal() {
		return journal.getRecTotals().getRecTotal();
	}

	/**
	 * Handles the Core element: resolves Path under the base directory and creates it if needed,
	 * optionally attaches a dated log file, then checks Version.
	 */
	private void applyCoreConfig(ConfigReader context)
			throws XmlPullParserException {
		String path = context.getAttribute("Path");
		String version = context.getAttribute("Version");
		String loggerName = context.getAttribute("Logger");
		String loggerLevel = context.getAttribute("LoggerLevel");

		// A missing Version becomes empty, so the string switch below does not throw
		// NullPointerException and the value is rejected as unsupported instead.
		version = version == null ? "" : version;

		// Logging is only set up when Path is present, because the log file is written inside that
		// directory.
		if (path != null) {
			// Example: a base of /data with Path fiscal gives /data/fiscal.
			filesDir = new File(filesDir + File.separator + path);
			if (!filesDir.exists()) {
				filesDir.mkdirs();
			}
			// SecurityException is a RuntimeException, so it reaches the catch in load and is
			// recorded there.
			if (!filesDir.canRead() || !filesDir.canWrite()) {
				throw new SecurityException(String.format(
						"No permissions to read/write to directory %s", path));
			}
			if (loggerName != null) {
				// Calendar.MONTH counts from zero, hence the +1; a logger named pos on day 9 of
				// the fourth month writes pos_<year>_04_09.log.
				Calendar time = Calendar.getInstance();
				// log file name: <logger>_yyyy_MM_dd.log
				Log.attachFileHandler(CORE_LOG_TAG,
						filesDir
                                + File.separator
                                + String.format("%s_%04d_%02d_%02d.log",
                                loggerName,
                                time.get(Calendar.YEAR),
                                time.get(Calendar.MONTH) + 1,
                                time.get(Calendar.DATE)));
                if (loggerLevel != null) {
					// Level.parse accepts names such as FINE or integer strings and throws
					// IllegalArgumentException for anything else.
					Level level = Level.parse(loggerLevel);
					if (level != null) {
						Log.setLevel(level);
					}
				}
				Log.info(CORE_LOG_TAG, "**********Start log*************");
			}
		}
		// Runs after the directory and log setup, so those take effect even when the version is
		// rejected; only 1.2 is accepted.
		try {
			switch (version) {
			case "1.2":
				break;
			default:
				throw new XmlPullParserException(
						"Unsupported Core config Version file.");
			}
		} catch (Exception ex) {
			Log.warn(CORE_LOG_TAG, ex);
			ex.printStackTrace();
			// The rethrow compiles under the method's throws clause because only
			// XmlPullParserException or unchecked exceptions can reach this catch.
			throw ex;
		}
	}

	/**
	 * Uses filesDir as it stands when this element is reached, so a Path from an earlier Core
	 * element applies; it also sets the clock that stamps every record.
	 */
	private void applyMainBoardConfig(ConfigReader context)
			throws XmlPullParserException {
		config = new MainBoard(filesDir);
		config.loadConfig(context);
		clock = config.getDeviceClock();
	}

	/**
	 * Depends on config from an earlier MainBoard element: the board is passed to
	 * RecJournal.create and supplies the printer that the journal opens with.
	 */
	private void applyJournalConfig(ConfigReader context)
			throws XmlPullParserException {
		String type = context.getAttribute("Type");
		journal = RecJournal.create(type, config, filesDir);
		journal.open(config.getDocPrinter(), context);
	}

	/**
	 * Parses this element's children with a separate parser whose CharPerLine element calls back
	 * into onText here.
	 */
	private void applyOptionsConfig(ConfigReader context)
			throws XmlPullParserException {
		ConfigParser parser = OptionsConfig.createOptionsParser(this);
		parser.parse(this, context);
	}

	/**
	 * Parses base 10, so "42" becomes 42; non-numeric text throws NumberFormatException. The value
	 * is stored statically and applies to every instance.
	 */
	private void applyCharPerLine(String value) {
		int result = Integer.parseInt(value, 10);
		OptionsConfig.setCharPerLine(result);
	}

	/**
	 * Drops any pending transaction before resetting the journal.
	 */
	public final boolean closeRecord() {
		TransactionManager.discard();
		journal.reset();
		return true;
	}

	/**
	 * Copies into a new list, so changes made by the caller do not reach the reader's stored
	 * errors.
	 */
	public List<Exception> getErrors() {
		List<Exception> result = new ArrayList<Exception>();
		result.addAll(xmlConfig.getErrors());
		return result;
	}

	/**
	 * Runs only when no receipt is open or the open one can be cancelled, otherwise it returns
	 * false. The result of endRecord is ignored, so only initialiseDevice decides the outcome.
	 */
	public final boolean selfTestPassed() {
		if (getRecState() == RecState.Closed || cancelReceipt()) {
			// A self-test record that the journal refuses counts as blocked.
			boolean block = true;

			if (beginRecord(RecType.SelfTest)) {
				block = journal.initialiseDevice(xmlConfig);
				endRecord();
			}

			return !block;
		} else {
			return false;
		}
	}

	/**
	 * These sell, adjust and pay methods forward their arguments unchanged to the journal and
	 * return its result.
	 */
	public final boolean sellItem(BigDecimal value) {

		return journal.sellItem(value);
	}

	public boolean sellItemWithText(BigDecimal value, String text) {
		return journal.sellItemWithText(value, text);
	}

	public boolean sellQuantity(BigDecimal count, BigDecimal price) {
		return journal.sellQuantity(count, price);
	}

	public boolean sellQuantityWithText(BigDecimal count, BigDecimal price, String text) {
		return journal.sellQuantityWithText(count, price, text);
	}

	public final boolean adjust(boolean discount, BigDecimal value) {
		return journal.adjust(discount, value);
	}

	public boolean adjustWithText(boolean discount, BigDecimal value, String text) {
		return journal.adjustWithText(discount, value, text);
	}

	public boolean adjustQuantity(boolean discount, BigDecimal count, BigDecimal price) {
		return journal.adjustQuantity(discount, count, price);
	}

	public boolean adjustQuantityWithText(boolean discount, BigDecimal count, BigDecimal price,
			String text) {
		return journal.adjustQuantityWithText(discount, count, price, text);
	}

	public final boolean pay(PayType type, BigDecimal value) {
		return journal.pay(type, value);
	}

	public boolean payWithText(PayType type, BigDecimal value, String text) {
		return journal.payWithText(type, value, text);
	}

	public boolean payQuantity(PayType type, BigDecimal count, BigDecimal price) {
		return journal.payQuantity(type, count, price);
	}

	public boolean payQuantityWithText(PayType type, BigDecimal count, BigDecimal price,
			String text) {
		return journal.payQuantityWithText(type, count, price, text);
	}

	public final boolean addTax(TaxationInfo tax, BigDecimal value) {
		return journal.addTax(tax);
	}

	public boolean beginReceipt(BigDecimal value) {
		return journal.beginReceipt(value);
	}

	public boolean addRecTotal(BigDecimal value) {
		return journal.addTotal(value);
	}

	/**
	 * Stamps the new record with the board clock's current time; every report and registration
	 * method opens its record through here.
	 */
	public final boolean beginRecord(RecType type) {
		return journal.openReceipt(type, clock.getDateTime());
	}

	/**
	 * Closes the record through journal.closeDay with the current clock time.
	 */
	public final boolean endRecord() {
		return journal.closeDay(clock.getDateTime());
	}

	/**
	 * Passes the extra values on to closeDay; register uses this to hand over its three strings.
	 */
	public final boolean endRecord(Object...code) {
		return journal.closeDay(clock.getDateTime(), code);
	}

	public boolean cancelReceipt() {
		return journal.cancelReceipt();
	}

	/**
	 * Short-circuits: if beginRecord fails, addDayTotals is not called, and if addDayTotals fails,
	 * endRecord is not called. Runtime errors are printed through the journal and reported as
	 * false.
	 */
	public final boolean printZReport() {

		try {
			if (!beginRecord(RecType.ZReport) || !journal.addDayTotals()) {
				return false;
			}
			return endRecord();
		} catch (RuntimeException e) {
			journal.printError(MessageKey.MSG_ERROR, e);
			return false;
		}
	}

	/**
	 * Same sequence as printZReport, differing only in the record type.
	 */
	public final boolean printXReport() {

		try {
			if (!beginRecord(RecType.XReport) || !journal.addDayTotals()) {
				return false;
			}
			return endRecord();
		} catch (RuntimeException e) {
			journal.printError(MessageKey.MSG_ERROR, e);
			return false;
		}
	}

	/**
	 * Returns true whenever the clock update returns without throwing.
	 */
	public final boolean setDateTime(Date value) {
		clock.setDateTime(value);
		return true;
	}

	public final Date getDateTimeValue() {
		return clock.getDateTime();
	}

	/**
	 * The credentials reach closeDay as extra values in the order taxId, regNumber, password.
	 */
	public final boolean register(String taxId, String regNumber, String password) {
		if (beginRecord(RecType.Register)) {
			return endRecord(new Object[] { taxId, regNumber, password });
		}
		return false;
	}

	public final boolean activateEKLZ() {
		if (beginRecord(RecType.EKLZActivate)) {
			return endRecord();
		}
		return false;
	}

	/**
	 * Names not listed here fall through the switch, so unknown elements are skipped without
	 * error.
	 */
	@Override
	public void onElement(String name, ConfigReader context)
			throws XmlPullParserException {
		switch (name) {
		case "Core":
			applyCoreConfig(context);
			break;
		case "MainBoard":
			applyMainBoardConfig(context);
			break;
		case "RecJournal":
			applyJournalConfig(context);
			break;
		case "Options":
			applyOptionsConfig(context);
			break;
		}
	}

	/**
	 * Only CharPerLine text is applied; other text nodes are ignored.
	 */
	@Override
	public void onText(String name, String value) {
		switch (name) {
		case "CharPerLine":
			applyCharPerLine(value);
			break;
		}
	}

	/**
	 * Shuts the board down before closing the journal; the stop banner is logged last.
	 */
	public void stopLog() {
		config.shutdown();
		journal.close();
		Log.info(CORE_LOG_TAG, "*****************Stop Log*****************");
	}

	/**
	 * Prints the board state, then calls the journal's onStart and onEnd one after the other.
	 */
	public void startLog() {
		config.printState();
		journal.onStart();
		journal.onEnd();
	}

	public boolean printFiscalReport(boolean brief, Date from, Date to) {
		// Only a FiscalDataJournal journal supports this. Other journal types return false without
		// opening a record.
		if (journal instanceof FiscalDataJournal) {
			FiscalDataJournal ej = (FiscalDataJournal) journal;
			if (beginRecord(RecType.FiscalReport)) {
				ej.queryByDate(brief, from, to);
				return endRecord();
			}
		}
		return false;
	}

	/**
	 * Same as the date overload but selects entries by the numbers from and to.
	 */
	public boolean printFiscalReport(boolean brief, int from, int to) {
		if (journal instanceof FiscalDataJournal) {
			FiscalDataJournal ej = (FiscalDataJournal) journal;
			if (beginRecord(RecType.FiscalReport)) {
				ej.queryByNumber(brief, from, to);
				return endRecord();
			}
		}
		return false;
	}

	/**
	 * This method and the EKLZ report methods below need an EklzJournal; with any other journal
	 * they return false without opening a record, otherwise each wraps one journal call in a
	 * Report record.
	 */
	public boolean printReport() {
		if (journal instanceof EklzJournal) {
			EklzJournal ej = (EklzJournal) journal;
			if (beginRecord(RecType.Report)) {
				ej.printEklzTotals();
				return endRecord();
			}
		}
		return false;
	}

	public boolean printEklzReport(boolean brief, Date from, Date to) {
		if (journal instanceof EklzJournal) {
			EklzJournal ej = (EklzJournal) journal;
			if (beginRecord(RecType.Report)) {
				ej.printEklzByDates(brief, from, to);
				return endRecord();
			}
		}
		return false;
	}

	public boolean printEklzReport(boolean brief, int from, int to) {
		if (journal instanceof EklzJournal) {
			EklzJournal ej = (EklzJournal) journal;
			if (beginRecord(RecType.Report)) {
				ej.printEklzByNumbers(brief, from, to);
				return endRecord();
			}
		}
		return false;
	}

	public boolean closeEKLZ() {
		if (beginRecord(RecType.EKLZClose)) {
			return endRecord();
		}
		return false;
	}

	public boolean printKpkReport(int number) {
		if (journal instanceof EklzJournal) {
			EklzJournal ej = (EklzJournal) journal;
			if (beginRecord(RecType.Report)) {
				ej.printKpkReport(number);
				return endRecord();
			}
		}
		return false;
	}

	public boolean printEklzZReportRange(int zNum) {
		if (journal instanceof EklzJournal) {
			EklzJournal ej = (EklzJournal) journal;
			if (beginRecord(RecType.Report)) {
				ej.printZReportRange(zNum);
				return endRecord();
			}
		}
		return false;
	}

	public boolean printEklzZReport(int zNum) {
		if (journal instanceof EklzJournal) {
			EklzJournal ej = (EklzJournal) journal;
			if (beginRecord(RecType.Report)) {
				ej.printZReport(zNum);
				return endRecord();
			}
		}
		return false;
	}

	/**
	 * Unlike the report methods, this closes the EKLZ day directly without opening a record.
	 */
	public boolean endJournal() {
		if (journal instanceof EklzJournal) {
			EklzJournal ej = (EklzJournal) journal;
			ej.closeEklzDay();
			return true;
		}
		return false;
	}

	/**
	 * Passes the current clock time along with the serial; an IOException is printed and reported
	 * as false, as is a journal that is not a FiscalDataJournal.
	 */
	public boolean setSerial(String serial) {
		if (journal instanceof FiscalDataJournal) {
			FiscalDataJournal ej = (FiscalDataJournal) journal;
			try {
				ej.applyDeviceDate(getDateTime(), serial);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The comparison ignores case, so an upper-case code matches a lower-case uuid; a null magic
	 * throws NullPointerException, and an IOException while clearing returns false.
	 */
	public boolean clearJournal(String magic) {
		if (journal instanceof FiscalDataJournal) {
			FiscalDataJournal ej = (FiscalDataJournal) journal;
			try {
				// data is wiped only when the code matches the device's one
				if (magic.equalsIgnoreCase(getMagic())) {
					ej.clearData();
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Reads the counter of the current receipt, not the day's.
	 */
	public BigDecimal getRecSalesTotal(Counter counter) {
		return journal.getRecTotals().getSalesTotals().Get(counter).Get();
	}

	public BigDecimal getDaySalesTotal(Counter counter) {
		return journal.getDayTotals().getSalesTotals().Get(counter);
	}

	public int getDayCounter(Counter counter) {
		return journal.getDayTotals().getCounter(counter).Get();
	}

	/**
	 * Looks up payment totals for one context; a context with no entry yields zero instead of
	 * null.
	 */
	public BigDecimal getDayPaymentTotal(Counter context, Counter counter) {
		Map<Counter, PaymentCounters> ctrs = journal.getDayTotals()
				.getPaymentCounters().getTotals();
		if (ctrs.containsKey(context)) {
			return ctrs.get(context).Get(counter);
		}
		return BigDecimal.ZERO;
	}

	public BigDecimal getDayPayments(Counter context) {
		PaymentCounters ctr = journal.getDayTotals().getPaymentCounters()
				.Get();
		return ctr.Get(context);
	}

	/**
	 * Read from the journal's grand totals rather than from the day totals.
	 */
	public BigDecimal getGrossSales(Counter counter) {
		return journal.getGrandTotals().getSalesGross().Get(counter);
	}

	public BigDecimal getGrossPayments(Counter counter) {
		return journal.getGrandTotals().getPaymentGross().Get(counter);
	}

	public int getGrossCounter(Counter counter) {
		return journal.getGrandTotals().getCounter(counter).Get();
	}

	/**
	 * The fiscal module's uuid, which clearJournal compares against.
	 */
	public String getMagic() {
		return config.getFiscalModule().getUuid();
	}

	public int getUserId() {
		return journal.getUserId();
	}

	public void setUserId(int value) {
		journal.setUserId(value);
	}

	public int getDepartmentNumber() {
		return journal.getDepartment();
	}

	public void setDepartmentNumber(int value) {
		journal.setDepartment(value);
	}

	public boolean isCheckTotal() {
		return journal.isCheckTotal();
	}

	public void setCheckTotal(boolean value) {
		journal.setCheckTotal(value);
	}

	public String getOperator() {
		return journal.getOperator();
	}

	public String[] getHeaders() {
		return journal.getHeader();
	}

	public void setHeaders(String[] value) {
		journal.setHeader(value);
	}

	public String[] getFooters() {
		return journal.getTrailer();
	}

	public void setFooters(String[] value) {
		journal.setTrailer(value);
	}

	public void setOperator(String value) {
		journal.setOperator(value);
	}

	public void setTaxes(List<TaxationInfo> taxes) {
		journal.setTaxes(taxes);
	}

	public List<TaxationInfo> getTaxes() {
		return journal.getTaxes();
	}

	public boolean isFiscalized() {
		return journal.isPaperOk();
	}

}
