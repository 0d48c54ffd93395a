/*
 * Builds journals of several types from one board description in a temporary folder and drives
 * them through receipts, day closes and reports. Each journal prints to tape.txt in that folder,
 * which tests read back to check report text, while counters and totals are read from the journal
 * itself.
 */
package com.zenvilin.fiscalcore.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvilin.fiscalcore.device.Boards;
import com.zenvilin.fiscalcore.journal.receipt.FiscalReceipt;
import com.zenvilin.fiscalcore.journal.receipt.PayType;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.item.CommodityRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.DscRecItem;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecJournalTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A 4096-byte file store for the fiscal memory, a text printer writing tape.txt, and a
	 * calendar clock.
	 */
	private static final String BOARD =
			"<Interface Name=\"FileStorageInterface\" Path=\"fm.bin\" Length=\"4096\"/>"
			+ "<Interface Name=\"PrinterFile\" Path=\"/tape.txt\"/>"
			+ "<Device Type=\"RTC\" Model=\"CALENDAR\"/>"
			+ "<Device Type=\"Storage\" Name=\"FM\" Interface=\"FileStorageInterface\"/>"
			+ "<Device Type=\"FiscalData\" Storage=\"FM\"/>"
			+ "<Device Type=\"Printer\" Model=\"TEXT\" Interface=\"PrinterFile\"/>";

	/**
	 * Each call parses a new journal over the same folder, so a second call sees the files the
	 * first left; the type selects the journal, as the casts below rely on, and the record list
	 * gives its fiscal data ten ZRec slots.
	 */
	private RecJournal journal(String type) {
		return Boards.parse(tmp.getRoot(), BOARD, "<RecJournal Type=\"" + type + "\">\n"
				+ "<FiscalData><Rec Type=\"SysRec\"/><Rec Type=\"RegRec\"/><Rec Type=\"EklzRec\"/>"
				+ "<Rec Type=\"ZRec\" Count=\"10\"/></FiscalData>\n</RecJournal>").journal;
	}

	private String tape() throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "tape.txt").toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The long literal keeps the product from overflowing int: 30 days is 2,592,000,000 ms, above
	 * Integer.MAX_VALUE.
	 */
	private static Date days(int days) {
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	@Test
	public void receiptRefusesADiscountAboveItsTotal() {
		RecJournal journal = journal("UNFISCAL");
		assertTrue(journal.openReceipt(RecType.Sell, new Date()));
		assertTrue(journal.sellItem(new BigDecimal("10.00")));
		// A discount may equal the 10.00 total but not exceed it by a cent.
		assertFalse(journal.adjust(true, new BigDecimal("10.01")));
		assertTrue(journal.adjust(true, new BigDecimal("10.00")));
	}

	@Test
	public void cancelledReceiptCountsOneCancellation() {
		RecJournal journal = journal("UNFISCAL");
		assertTrue(journal.openReceipt(RecType.Sell, new Date()));
		assertTrue(journal.sellItem(new BigDecimal("10.00")));
		assertTrue(journal.cancelReceipt());
		assertEquals(1, journal.getDayTotals().getCounter(Counter.CANCEL).Get().intValue());
	}

	@Test
	public void stornoItemTakesItsDiscountBackWithIt() {
		FiscalReceipt receipt = new FiscalReceipt(RecType.Sell);
		receipt.Open(new Date());
		CommodityRecItem item = new CommodityRecItem("", new BigDecimal("10.00"));
		item.setStorno();
		receipt.Add(item);
		receipt.Add(new DscRecItem("", new BigDecimal("1.00")));
		// The storno item counts as -10.00 and the discount after it applies to that item, giving
		// -10.00 + 1.00 = -9.00.
		assertEquals(0, new BigDecimal("-9.00").compareTo(receipt.getRecTotals().getRecTotal()));
	}

	@Test
	public void receiptWhoseStateCannotBeSavedIsNotReportedClosed() {
		RecJournal journal = journal("UNFISCAL");
		assertTrue(journal.openReceipt(RecType.Sell, new Date()));
		assertTrue(journal.sellItem(new BigDecimal("10.00")));
		// a folder in the way of the state file's new copy makes the write fail
		assertTrue(new File(tmp.getRoot(), "UNFISCAL.state.tmp").mkdir());
		assertFalse(journal.closeDay(new Date()));
	}

	@Test
	public void fiscalReportByDatesListsOnlyTheShiftsInTheRange() throws Exception {
		// A first journal accepts the date and serial; the second, built over the same files, then
		// works from that state.
		assertTrue(journal("RJFD").checkDate(new Date(), "000000000001"));
		RecJournal journal = journal("RJFD");
		// Before registration the password 00000 is accepted; registration sets 12345, which is
		// checked again before the fiscal report.
		assertTrue(journal.checkPassword("00000"));
		assertTrue(journal.openReceipt(RecType.Register, new Date()));
		assertTrue(journal.closeDay(new Date(), "123456789012", "000000000042", "12345"));
		// Z-reports at days 1, 10 and 20 close three shifts; the report for days 5 to 15 must list
		// only the one from day 10, numbered 0002.
		for (int day : new int[] { 1, 10, 20 }) {
			assertTrue(journal.openReceipt(RecType.ZReport, days(day)));
			assertTrue(journal.addDayTotals());
			assertTrue(journal.closeDay(days(day)));
		}
		assertTrue(journal.checkPassword("12345"));
		assertTrue(journal.openReceipt(RecType.FiscalReport, days(30)));
		assertTrue(((FiscalDataJournal) journal).queryByDate(true, days(5), days(15)));
		assertTrue(journal.closeDay(days(30)));

		// Only the text after the last report heading is checked, so earlier printouts on the tape
		// don't count.
		String report = tape().substring(tape().lastIndexOf("ФИСКАЛЬНЫЙ ОТЧЕТ"));
		assertTrue(report, report.contains("СМЕНА №0002"));
		assertTrue(report, report.contains(new SimpleDateFormat("dd.MM.yyyy").format(days(10))));
		assertFalse(report, report.contains("СМЕНА №0001"));
		assertFalse(report, report.contains("СМЕНА №0003"));
	}

	@Test
	public void vpmJournalSellsAndReportsADay() throws Exception {
		RecJournal journal = journal("RJVPM");
		assertTrue(journal instanceof AmountConverter);
		assertTrue(journal.openReceipt(RecType.Sell, new Date()));
		assertTrue(journal.sellItem(new BigDecimal("3.00")));
		assertTrue(journal.beginReceipt(new BigDecimal("3.00")));
		assertTrue(journal.pay(PayType.Cash, new BigDecimal("3.00")));
		// closeDay here ends the paid receipt; the Z-report that follows must print number 1 and
		// leave the 3.00 sale in the grand totals.
		assertTrue(journal.closeDay(new Date()));
		assertTrue(journal.openReceipt(RecType.ZReport, new Date()));
		assertTrue(journal.addDayTotals());
		assertTrue(journal.closeDay(new Date()));
		assertTrue(tape(), tape().contains("Z-ОТЧЕТ №1"));
		assertEquals(0, new BigDecimal("3.00").compareTo(journal.getGrandTotals().getSalesGross().Get(Counter.SELL)));
	}
}
