package com.zenvilin.fiscalcore;

import com.zenvilin.fiscalcore.eklz.EklzDevice;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.kkm.Validator;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The journal's view of the EKLZ: each member sends its command through the EklzDevice. The
 * device is null when the board has no EKLZ; the EKLZ is then never ready.
 */
public class Eklz {
	private final EklzDevice device;
	/** The text the last activation or document close returned. */
	private String reportText;

	public Eklz(EklzDevice device) {
		this.device = device;
	}

	public boolean isReady() {
		return device != null && device.isReady();
	}

	/** Whether the EKLZ is activated. */
	public boolean isRecordOpen() {
		return device.isActive();
	}

	/** Whether a document is open in the EKLZ. */
	public boolean isDayOpen() {
		return device.isDocumentOpen();
	}

	/** Whether the EKLZ warns that it is nearly full. */
	public boolean isOpen() {
		return device.isConnected();
	}

	public void addItem(OperationType type, int department, BigDecimal count, BigDecimal total)
			throws IOException {
		// The mode can only be set between documents.
		if (!device.isDocumentOpen())
			device.setMode(type);
		device.sellDepartment(department, count, total);
	}

	public void discount(BigDecimal total) throws IOException {
		device.discount(total);
	}

	public void markup(BigDecimal total) throws IOException {
		device.markup(total);
	}

	public Date getDocDate() {
		return device.getDeviceDate();
	}

	public void docClose(boolean text, Date date, int user) {
		reportText = device.docClose(text, date, user);
	}

	public void dayClose(Date date, int user) {
		device.dayClose(date, user);
	}

	public void archiveClose() {
		device.archiveClose();
	}

	public void activate(boolean text, Date date, String kkmSerial, String inn, String regNum,
			int zNum, String kkmType) {
		reportText = device.activate(text, date, kkmSerial, inn, regNum, zNum, kkmType);
	}

	/** The day's sales as the EKLZ counts them: sell, buy, sell refund, buy refund. */
	public SalesCounters getCounters() {
		return new SalesCounters(device.getSellTotal(), device.getSellRefundTotal(),
				device.getBuyTotal(), device.getBuyRefundTotal());
	}

	/** The EKLZ number. */
	public String getRegNumber() {
		return device.getDeviceNumber();
	}

	public String getReportText() {
		return reportText;
	}

	/** The last document (KPK) number. */
	public int getDocNumber() {
		return device.getDocNumber();
	}

	/** The current shift number. */
	public int getZNumber() {
		return device.getShiftNumber();
	}

	/** The amount of the open document. */
	public BigDecimal getTotal() {
		return device.getBalance();
	}

	/** Cancels what is pending in the EKLZ. */
	public void flush() {
		device.resetLink();
	}

	/** Polls the EKLZ state, as the board's state dump does. */
	public void clear() {
		if (isReady())
			device.stop();
	}

	/** Starts a new EKLZ session (debug initialisation). */
	public void closeSession() {
		device.reset();
	}

	public void printReport(boolean text, Validator report) {
		device.printCurrentReport(text, report);
	}

	public void printKpkReport(boolean text, int kpk, Validator report) {
		device.printKpkReport(text, kpk, report);
	}

	/** The control tape of a shift. */
	public void printZReport(boolean text, int zNum, Validator report) {
		device.printZReport(text, zNum, report);
	}

	/** The totals of a shift. */
	public void printZDetail(boolean text, int zNum, Validator report) {
		device.printZReportRecords(text, zNum, report);
	}

	public void printZRange(boolean text, boolean full, int start, int stop, Validator report) {
		device.printPeriodReportByNumber(text, full, start, stop, report);
	}

	public void printDayReport(boolean text, boolean full, Date start, Date stop,
			Validator report) {
		device.printPeriodReportByDate(text, full, start, stop, report);
	}
}
