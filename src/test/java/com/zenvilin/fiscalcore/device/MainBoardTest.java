/*
 * Tests board devices loaded through Boards in a temporary folder: fiscal data kept in a
 * file-backed storage, replay of a pending transaction, and the EKLZ device over a test interface
 * with its own state file. BOARD declares interfaces first and then the devices that name them;
 * LAYOUT gives the fiscal-data record kinds with two Z slots. Loading again from the same folder
 * checks what each device kept.
 */
package com.zenvilin.fiscalcore.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.fiscalcore.transaction.MethodList;
import com.zenvilin.fiscalcore.transaction.TransactionManager;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.storage.ObjectFiles;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainBoardTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String BOARD =
			"<Interface Name=\"FileStorageInterface\" Path=\"fm.bin\" Length=\"4096\"/>"
			+ "<Interface Name=\"PrinterFile\" Path=\"/tape.txt\"/>"
			+ "<Interface Name=\"EklzTestIo\" Num=\"0000000007\" Path=\"eklz.state\"/>"
			+ "<Device Type=\"RTC\" Model=\"CALENDAR\"/>"
			+ "<Device Type=\"Storage\" Name=\"FM\" Interface=\"FileStorageInterface\"/>"
			+ "<Device Type=\"FiscalData\" Storage=\"FM\"/>"
			+ "<Device Type=\"FiscalModuleDebug\" UUID=\"AB\" Version=\"1.0\"/>"
			+ "<Device Type=\"Printer\" Model=\"TEXT\" Interface=\"PrinterFile\"/>"
			+ "<Device Type=\"EKLZ\" Interface=\"EklzTestIo\"/>";

	/**
	 * Two ZRec slots, so the test fills exactly that many Z records.
	 */
	private static final String LAYOUT = "<FiscalData CRC=\"CRC16\"><Rec Type=\"SysRec\"/><Rec Type=\"RegRec\"/>"
			+ "<Rec Type=\"EklzRec\"/><Rec Type=\"ZRec\" Count=\"2\"/></FiscalData>";

	/**
	 * Copies an Iterable into a list so the tests can check its size and index into it.
	 */
	private static <T> List<T> list(Iterable<T> records) {
		List<T> result = new ArrayList<>();
		for (T record : records)
			result.add(record);
		return result;
	}

	@Test
	public void fiscalDataKeepsRegistrationAndZRecordsUpToTheLastSlot() throws Exception {

		// Format, registration and Z records are each written through a freshly loaded board, and
		// the values are read back through another one.
		FiscalData fiscalData = Boards.load(tmp.getRoot(), BOARD, LAYOUT).getFiscalData();
		assertTrue(fiscalData.isDeviceReady());
		Date date = new Date();
		fiscalData.format(date, "000000000009");
		fiscalData = Boards.load(tmp.getRoot(), BOARD, LAYOUT).getFiscalData();
		fiscalData.addRegRecord(date, 0, "123456789012", "000000000042", "12345");
		fiscalData.addZRecord(date, new SalesCounters(new BigDecimal("1.00"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));
		fiscalData.addZRecord(date, new SalesCounters(new BigDecimal("2.00"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));

		FiscalData reopened = Boards.load(tmp.getRoot(), BOARD, LAYOUT).getFiscalData();
		assertEquals("000000000009", reopened.getSerial());
		List<FiscalData.RegRecord> registrations = list(reopened.getRegRecords());
		assertEquals(1, registrations.size());
		assertEquals("000000000042", registrations.get(0).getRegNum());
		List<FiscalData.ZRecord> shifts = list(reopened.getZRecords(1, 2));
		assertEquals(2, shifts.size());
		assertEquals(0, new BigDecimal("2.00").compareTo(shifts.get(1).getSellTotal()));
		// A range starting at shift 2 returns only the second record; the gross total sums the two
		// shifts after registration, 1.00 + 2.00 = 3.00.
		assertEquals(1, list(reopened.getZRecords(2, 2)).size());
		// the shifts since the registration, which came before any Z record
		assertEquals(0, new BigDecimal("3.00").compareTo(reopened.getGrossTotal(false)));
	}

	/**
	 * Static because the replayed call goes to a static method by class and name, with no test
	 * instance to hold the value.
	 */
	private static String replayed;

	private static void replay(String value) {
		replayed = value;
	}

	@Test
	public void transactionLeftInItsFileIsReplayedAtOpen() throws Exception {
		// A MethodList written under the name tran_me is read back and run when TransactionManager
		// opens the folder, so replay sets the field before the assertion.
		MethodList methods = new MethodList();
		methods.Add(MainBoardTest.class, "replay", new Object[] { "done" });
		assertTrue(ObjectFiles.writeObject(methods, new File(tmp.getRoot(), "tran_me")));
		TransactionManager.open(tmp.getRoot());
		assertEquals("done", replayed);
	}

	@Test
	public void eklzOnTheBoardActivatesAndClosesADocument() throws Exception {
		Eklz eklz = Boards.load(tmp.getRoot(), BOARD).getEklz();
		assertTrue(eklz.isReady());
		assertFalse(eklz.isRecordOpen());
		Date date = new Date();
		// Activation opens a record; the register number read back is the Num attribute of the
		// EklzTestIo interface in BOARD.
		eklz.activate(false, date, "000000000009", "123456789012", "000000000042", 0, "KKM");
		assertTrue(eklz.isRecordOpen());
		assertEquals("000001#010101", eklz.getReportText());
		assertEquals("0000000007", eklz.getRegNumber());
		// One item of quantity 1 at 5.00 makes the EKLZ total 5.00, and closing the document
		// advances the document number to 3.
		eklz.addItem(OperationType.Sell, 1, BigDecimal.ONE, new BigDecimal("5.00"));
		assertEquals(0, new BigDecimal("5.00").compareTo(eklz.getTotal()));
		eklz.docClose(false, date, 1);
		assertEquals("000003#010101", eklz.getReportText());
		assertEquals(3, eklz.getDocNumber());
	}

	@Test
	public void boardWithoutEklzHasNoReadyEklz() {
		// Without an EKLZ device the board still returns an EKLZ object, and that object reports
		// not ready.
		assertFalse(Boards.load(tmp.getRoot(), "<Device Type=\"RTC\" Model=\"CALENDAR\"/>").getEklz().isReady());
	}
}
