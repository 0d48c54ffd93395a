/*
 * JUnit tests that drive FiscalCoreDriver end to end. Each test builds a driver from the bundled
 * fiscalcore.xml over a new temporary folder, runs documents and reports through the driver's
 * methods, and checks the boolean results, the counters and the text found in tape.txt in that
 * folder. The helpers chain: restart uninitializes and initializes again over the same folder, so
 * whatever the driver stored there carries over, and fiscalise formats, restarts, logs in and
 * registers, so tests that need a registered register call it first. When a call fails, the test
 * inspects it through getLastError.
 */
package com.zenvilin.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvilin.fiscalcore.journal.JournalException;
import com.zenvilin.fiscalcore.tax.TaxType;
import com.zenvilin.fiscalcore.tax.TaxationInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job through the driver, started from the shipped config in a fresh data directory. */
public class FiscalCoreDriverTest {
	/**
	 * The UUID the shipped config gives the driver, as drawerTestAndIdentity checks;
	 * formatsAndErasesTheFiscalMemory passes it in lower case as the erase key and expects that
	 * erase to succeed.
	 */
	private static final String UUID = "0123456789ABCDEF";
	/**
	 * Amounts are compared with compareTo throughout, so the scale of 10.00 against a counter's
	 * scale does not affect the checks.
	 */
	private static final BigDecimal TEN = new BigDecimal("10.00");

	/**
	 * A new folder for each test, removed afterwards, so fiscal memory, journal state and the tape
	 * always start empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FiscalCoreDriver driver;

	@Before
	public void start() throws Exception {
		driver = new FiscalCoreDriver();
		// The third argument is the environment list; it is empty here, and
		// startsCleanAndReportsConfigErrors shows the NAME=value form it takes.
		try (InputStream config = FiscalCoreDriver.class.getResourceAsStream("/fiscalcore.xml")) {
			assertTrue(driver.Initialize(config, tmp.getRoot(), ""));
		}
	}

	/**
	 * UnInitialize must come first so that the new driver made by start reopens the same folder
	 * rather than sharing it with a live one.
	 */
	private void restart() throws Exception {
		driver.UnInitialize();
		start();
	}

	private void fiscalise() throws Exception {
		assertTrue(driver.FiscalMemoryFormat("000000000001"));
		// Every test here restarts between a format and the next use of the register, and this
		// helper keeps that order.
		restart();
		// Before registration the password 00000 is accepted; after Register the tests log in with
		// the password it stored, 12345.
		assertTrue(driver.TaxOfficerLogin("00000"));
		assertTrue(driver.Register("123456789012", "000000000042", "12345"));
	}

	/**
	 * One item, no adjustment, paid in cash.
	 */
	private void sell(BigDecimal amount) {
		receipt(FiscalCoreDriver.DOC_TYPE_SELL, amount, BigDecimal.ZERO);
	}

	/** One item with a markup (above zero) or a discount (below zero), paid in cash. */
	private void receipt(int type, BigDecimal item, BigDecimal adjustment) {
		// For example, an item of 10.00 with an adjustment of -1 gives a discount of 1.00 and a
		// total and cash payment of 9.00.
		BigDecimal total = item.add(adjustment);
		assertTrue(driver.OpenDoc(type));
		assertTrue(driver.PrintRecItem(item));
		// The first argument is true for a discount; a zero adjustment prints no adjustment line
		// at all.
		if (adjustment.signum() != 0)
			assertTrue(driver.PrintRecItemAdj(adjustment.signum() < 0, adjustment.abs(), ""));
		assertTrue(driver.PrintRecTotal(total));
		assertTrue(driver.PrintRecItemPay(FiscalCoreDriver.PAY_TYPE_CASH, total));
		assertTrue(driver.CloseDoc());
	}

	/**
	 * Reads the whole tape file again on each call, so a check sees everything printed up to that
	 * moment.
	 */
	private String tape() throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "tape.txt").toPath()), StandardCharsets.UTF_8);
	}

	private void assertPrinted(String text) throws Exception {
		assertTrue(text, tape().contains(text));
	}

	/**
	 * Configuration problems are collected in getInitializeResult instead of stopping the driver;
	 * the shipped config yields none.
	 */
	@Test
	public void startsCleanAndReportsConfigErrors() throws Exception {
		assertTrue(driver.getInitializeResult().isEmpty());
		FiscalCoreDriver bad = new FiscalCoreDriver();
		// An unsupported Version gives exactly one collected error.
		bad.Initialize(new ByteArrayInputStream("<Core Version=\"9\"></Core>".getBytes(StandardCharsets.UTF_8)), tmp.newFolder(), "");
		assertEquals(1, bad.getInitializeResult().size());
		FiscalCoreDriver env = new FiscalCoreDriver();
		// %V% is replaced from the environment string V=1.2, and version 1.2 is accepted with no
		// errors.
		env.Initialize(new ByteArrayInputStream("<Core Version=\"%V%\"></Core>".getBytes(StandardCharsets.UTF_8)), tmp.newFolder(), "V=1.2");
		assertTrue(env.getInitializeResult().isEmpty());
		// a device that names an undeclared interface is a config error, and the register still starts
		String xml;
		try (InputStream config = FiscalCoreDriver.class.getResourceAsStream("/fiscalcore.xml")) {
			xml = new String(config.readAllBytes(), StandardCharsets.UTF_8).replace("</MainBoard>",
					"<Device Type=\"Printer\" Model=\"TEXT\" Interface=\"Missing\"/></MainBoard>");
		}
		FiscalCoreDriver missing = new FiscalCoreDriver();
		missing.Initialize(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), tmp.newFolder(), "");
		assertEquals(1, missing.getInitializeResult().size());
		// The single error names the undeclared interface, and opening a sale still works because
		// the device's error does not stop startup.
		assertEquals("Invalid Missing config", missing.getInitializeResult().get(0).getMessage());
		assertTrue(missing.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
	}

	@Test
	public void startsFromTheConfigWithNoWhitespaceBetweenTags() throws Exception {
		driver.UnInitialize();
		String xml;
		try (InputStream config = FiscalCoreDriver.class.getResourceAsStream("/fiscalcore.xml")) {
			// Removing all whitespace between tags checks that parsing does not rely on text nodes
			// between elements.
			xml = new String(config.readAllBytes(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
		}
		driver = new FiscalCoreDriver();
		assertTrue(driver.Initialize(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), tmp.newFolder(), ""));
		assertTrue(driver.getInitializeResult().isEmpty());
		sell(TEN);
	}

	@Test
	public void selfTestBlocksUntilTheFiscalMemoryIsFormatted() throws Exception {
		// An unformatted fiscal memory fails the self test and prints the uninitialised notice
		// followed by an exclamation mark.
		assertFalse(driver.SelfTest());
		assertPrinted("ФП НЕ ИНИЦИАЛИЗИРОВАНА!");
		assertTrue(driver.FiscalMemoryFormat("000000000001"));
		restart();
		assertTrue(driver.SelfTest());
		assertPrinted("ККМ ГОТОВА К РАБОТЕ");
	}

	@Test
	public void formatsAndErasesTheFiscalMemory() throws Exception {
		assertTrue(driver.FiscalMemoryFormat("000000000007"));
		restart();
		assertEquals("000000000007", driver.getSerial());
		// A key that does not match is refused, while the lower-cased UUID is accepted; after the
		// next restart the self test fails again, as it does on a fresh memory.
		assertFalse(driver.FiscalMemoryErase("WRONG"));
		assertTrue(driver.FiscalMemoryErase(UUID.toLowerCase()));
		restart();
		assertFalse(driver.SelfTest());
	}

	@Test
	public void registersAfterTaxOfficerLogin() throws Exception {
		assertTrue(driver.FiscalMemoryFormat("000000000001"));
		restart();
		// Register is refused before a tax officer login, and a login with a password other than
		// 00000 is refused too.
		assertFalse(driver.Register("123456789012", "000000000042", "12345"));
		assertFalse(driver.TaxOfficerLogin("99999"));
		assertTrue(driver.TaxOfficerLogin("00000"));
		// a password longer than the record holds fails, and the next registration is still saved
		assertFalse(driver.Register("123456789012", "000000000042", "1234567"));
		// After the refused registration the document is cancelled and the test logs in again
		// before the next Register succeeds.
		assertTrue(driver.CancelDoc());
		assertTrue(driver.TaxOfficerLogin("00000"));
		assertTrue(driver.Register("123456789012", "000000000042", "12345"));
		assertPrinted("Фискализация выполнена КПК");
		restart();
		// After the restart the login takes the registered password, and the self test prints the
		// tax number given to Register.
		assertTrue(driver.TaxOfficerLogin("12345"));
		assertTrue(driver.SelfTest());
		assertPrinted("ИНН: 123456789012");
	}

	@Test
	public void eklzActivationReportArchiveCloseAndDebugInitialise() throws Exception {
		fiscalise();
		assertTrue(driver.EKLZActivateReport());
		assertPrinted("ИТОГ АКТИВИЗАЦИИ ЭКЛЗ");
		assertTrue(driver.EKLZClose());
		assertPrinted("АРХИВ ЭКЛЗ ЗАКРЫТ");
		assertTrue(driver.EKLZDebugInitialize());
		assertFalse(driver.SelfTest());
		assertPrinted("ЭКЛЗ НЕ АКТИВИЗИРОВАНА!");
		assertTrue(driver.TaxOfficerLogin("12345"));
		assertTrue(driver.EKLZActivate());
		assertTrue(driver.SelfTest());
	}

	/**
	 * Item amounts: bread 2 × 5.00 = 10.00 minus a 1.00 discount gives 9.00, then 118.00 and
	 * 110.00, so the receipt totals 9 + 118 + 110 = 237.00.
	 */
	@Test
	public void saleReceiptWithAdjustmentSubtotalTaxAndPayment() throws Exception {
		fiscalise();
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
		assertEquals(FiscalCoreDriver.DOC_TYPE_SELL, driver.getDocType());
		assertEquals(FiscalCoreDriver.DOC_STATE_OPENED, driver.getDocState());
		assertTrue(driver.PrintRecItem(new BigDecimal("2"), new BigDecimal("5.00"), "ХЛЕБ"));
		assertTrue(driver.PrintRecItemAdj(true, new BigDecimal("1.00"), "КУПОН"));
		TaxationInfo vat18 = new TaxationInfo(TaxType.VAT, new BigDecimal("0.18"), "НДС");
		TaxationInfo vat10 = new TaxationInfo(TaxType.VAT, new BigDecimal("0.10"), "НДС");
		// setIemTaxes applies to the items printed after it, so salt carries VAT at 18 percent and
		// milk VAT at 10 percent.
		driver.setIemTaxes(Arrays.asList(vat18));
		assertTrue(driver.PrintRecItem(new BigDecimal("118.00"), "СОЛЬ"));
		driver.setIemTaxes(Arrays.asList(vat10));
		assertTrue(driver.PrintRecItem(new BigDecimal("110.00"), "МОЛОКО"));
		BigDecimal total = new BigDecimal("237.00");
		assertTrue(driver.PrintRecSubTotal(total));
		assertTrue(driver.PrintRecTotal(total));
		assertEquals(FiscalCoreDriver.DOC_STATE_TOTAL, driver.getDocState());
		assertEquals(0, total.compareTo(driver.getDocTotal()));
		// Before CloseDoc the document's sell counter already equals the receipt total; the day
		// counters checked below equal it only after the close.
		assertEquals(0, total.compareTo(driver.getDocTotalsCounter(FiscalCoreDriver.COUNTER_SELL)));
		// the register prints the taxes that its items add up to, not the values passed
		assertTrue(driver.PrintRecItemTax(vat18, new BigDecimal("2.00")));
		assertTrue(driver.PrintRecItemTax(vat10, new BigDecimal("2.00")));
		assertTrue(driver.PrintRecItemPay(FiscalCoreDriver.PAY_TYPE_CASH, total));
		assertTrue(driver.CloseDoc());
		assertEquals(FiscalCoreDriver.DOC_STATE_CLOSED, driver.getDocState());
		assertPrinted("ХЛЕБ 2*5.00");
		assertPrinted("СКИДКА КУПОН");
		assertPrinted("ЭКЛЗ:0000000001                    000003#010101");
		// Tax included in the price: 118.00 × 0.18 / 1.18 = 18.00 and 110.00 × 0.10 / 1.10 =
		// 10.00, printed in place of the 2.00 passed for each.
		assertTrue(tape().matches("(?s).*НДС\\(18%\\) +=18\\.00\nНДС\\(10%\\) +=10\\.00\n.*"));
		assertEquals(0, total.compareTo(driver.getDayTotalsCounter(FiscalCoreDriver.COUNTER_SELL)));
		assertEquals(0, total.compareTo(driver.getDayTotalsPaymentCounter(FiscalCoreDriver.COUNTER_CASH)));
		assertEquals(0, total.compareTo(
				driver.getDayTotalsPaymentCounter(FiscalCoreDriver.COUNTER_SELL, FiscalCoreDriver.COUNTER_CASH)));
	}

	/**
	 * Runs without fiscalise, so an unregistered register also keeps day totals for each document
	 * type.
	 */
	@Test
	public void refundAndPurchaseAreCountedApart() throws Exception {
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL_REFUND));
		assertTrue(driver.PrintRecItem(new BigDecimal("4.00")));
		assertTrue(driver.PrintRecTotal(new BigDecimal("4.00")));
		assertTrue(driver.PrintRecItemPay(FiscalCoreDriver.PAY_TYPE_VOUCHER, new BigDecimal("4.00")));
		assertTrue(driver.CloseDoc());
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_BUY));
		assertTrue(driver.PrintRecItem(TEN));
		assertTrue(driver.PrintRecTotal(TEN));
		assertTrue(driver.PrintRecItemPay(FiscalCoreDriver.PAY_TYPE_CASH, TEN));
		assertTrue(driver.CloseDoc());
		assertPrinted("ВОЗВРАТ ПРОДАЖИ");
		assertEquals(0, new BigDecimal("4.00").compareTo(driver.getDayTotalsCounter(FiscalCoreDriver.COUNTER_SELL_REFUND)));
		assertEquals(0, TEN.compareTo(driver.getDayTotalsCounter(FiscalCoreDriver.COUNTER_BUY)));
		// The refund is counted under COUNTER_SELL_REFUND only, so the sell counter stays at zero.
		assertEquals(0, BigDecimal.ZERO.compareTo(driver.getDayTotalsCounter(FiscalCoreDriver.COUNTER_SELL)));
		// a payment type used only to pay money out nets below zero
		assertEquals(0, new BigDecimal("-4.00").compareTo(driver.getDayTotalsPaymentCounter(FiscalCoreDriver.COUNTER_VOUCHER)));
	}

	/**
	 * Each of the two cash documents adds one to its own integer counter.
	 */
	@Test
	public void paidInAndPaidOut() throws Exception {
		for (int type : new int[] { FiscalCoreDriver.DOC_TYPE_PAID_IN, FiscalCoreDriver.DOC_TYPE_PAID_OUT }) {
			assertTrue(String.valueOf(driver.getLastError()), driver.OpenDoc(type));
			assertTrue(driver.PrintRecItem(TEN));
			assertTrue(driver.PrintRecTotal(TEN));
			assertTrue(driver.PrintRecItemPay(FiscalCoreDriver.PAY_TYPE_CASH, TEN));
			assertTrue(driver.CloseDoc());
		}
		assertPrinted("ВНЕСЕНИЕ");
		assertPrinted("ВЫПЛАТА");
		assertEquals(1, driver.getDayTotalsIntCounter(FiscalCoreDriver.COUNTER_PAID_IN));
		assertEquals(1, driver.getDayTotalsIntCounter(FiscalCoreDriver.COUNTER_PAID_OUT));
	}

	/**
	 * A cancelled receipt prints the cancelled notice, returns the document state to closed and
	 * counts one cancellation.
	 */
	@Test
	public void cancelAndReset() throws Exception {
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
		assertTrue(driver.PrintRecItem(TEN));
		assertTrue(driver.CancelDoc());
		assertPrinted("ЧЕК АННУЛИРОВАН");
		assertEquals(FiscalCoreDriver.DOC_STATE_CLOSED, driver.getDocState());
		assertEquals(1, driver.getDayTotalsIntCounter(FiscalCoreDriver.COUNTER_CANCEL));
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
		// Reset with a document open, then a restart, leaves no open document and the cancellation
		// count back at zero.
		assertTrue(driver.Reset());
		restart();
		assertEquals(FiscalCoreDriver.DOC_STATE_CLOSED, driver.getDocState());
		assertEquals(0, driver.getDayTotalsIntCounter(FiscalCoreDriver.COUNTER_CANCEL));
	}

	/**
	 * The brace tags are control markup and do not reach the text tape; the right-aligned line
	 * fills a 48-column width as 42 spaces plus 6 letters.
	 */
	@Test
	public void printsFreeTextAndAlignedLines() throws Exception {
		assertTrue(driver.Print("{wh=w}ПРИВЕТ{wh}{lf}"));
		assertTrue(driver.PrintLine(FiscalCoreDriver.ALIGN_RIGHT, "СПРАВА"));
		assertEquals("ПРИВЕТ\n" + String.format("%42s", "") + "СПРАВА\n", tape());
		// Alignment 3 is outside the accepted values, so the call fails and records an
		// IllegalArgumentException.
		assertFalse(driver.PrintLine(3, "X"));
		assertTrue(driver.getLastError() instanceof IllegalArgumentException);
	}

	/**
	 * getZReportNum gives the number the next Z report will carry: 1 before the first Z, 2 after
	 * it, and the Z report also counts as one more document.
	 */
	@Test
	public void xAndZReports() throws Exception {
		fiscalise();
		assertTrue(driver.PrintXReport());
		assertPrinted("X-ОТЧЕТ №1");
		sell(TEN);
		assertEquals(1, driver.getZReportNum());
		int documents = driver.getRecNum();
		assertTrue(driver.PrintZReport());
		assertPrinted("Z-ОТЧЕТ №1");
		assertEquals(2, driver.getZReportNum());
		assertEquals(documents + 1, driver.getRecNum());
		assertEquals(0, BigDecimal.ZERO.compareTo(driver.getDayTotalsCounter(FiscalCoreDriver.COUNTER_SELL)));
		assertEquals(0, TEN.compareTo(driver.getGrossTotalsCounter(FiscalCoreDriver.COUNTER_SELL)));
		// the counter holds the number of the next Z report
		assertEquals(2, driver.getGrossTotalsIntCounter(FiscalCoreDriver.COUNTER_Z_REPORT));
		// the cash in the drawer is carried over into the next shift
		assertEquals(0, TEN.compareTo(driver.getGrossTotalsPaymentCounter(FiscalCoreDriver.COUNTER_CASH)));
		// A second sale of 10.00 adds to the 10.00 carried over, so the next X report shows 20.00
		// cash in the drawer.
		sell(TEN);
		assertTrue(driver.PrintXReport());
		assertTrue(tape().matches("(?s).*НАЛИЧНЫХ В КАССЕ\nНАЛИЧНЫМИ +=20\\.00\n.*"));
	}

	/**
	 * Shift one: sales of 10 − 1 = 9.00 and 10 + 1 = 11.00 make 20.00, the refund is 9.00, the
	 * purchase is 11.00, and the cancelled receipt and the cash deposit add nothing to these three
	 * lines. Shift two holds one sale of 10.00. No totals-mismatch text may appear, and the fiscal
	 * report over shifts 1 to 2 must show these per-shift sums.
	 */
	@Test
	public void registeredRegisterRunsWholeShiftsInStepWithTheEklz() throws Exception {
		fiscalise();
		receipt(FiscalCoreDriver.DOC_TYPE_SELL, TEN, BigDecimal.ONE.negate());
		receipt(FiscalCoreDriver.DOC_TYPE_SELL, TEN, BigDecimal.ONE);
		receipt(FiscalCoreDriver.DOC_TYPE_SELL_REFUND, TEN, BigDecimal.ONE.negate());
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
		assertTrue(driver.PrintRecItem(TEN));
		assertTrue(driver.CancelDoc());
		receipt(FiscalCoreDriver.DOC_TYPE_BUY, TEN, BigDecimal.ONE);
		receipt(FiscalCoreDriver.DOC_TYPE_PAID_IN, TEN, BigDecimal.ZERO);
		assertTrue(driver.PrintXReport());
		assertTrue(driver.PrintZReport());
		sell(TEN);
		assertTrue(driver.PrintZReport());
		assertFalse(tape().contains("НЕ СОВПАДАЮТ"));
		assertTrue(driver.TaxOfficerLogin("12345"));
		assertTrue(driver.FiscalReportByNum(true, 1, 2));
		assertTrue(tape().matches("(?s).*СМЕНА №0001 [^\n]*\nПРОДАЖА +=20\\.00\nВОЗВРАТ ПРОДАЖИ +=9\\.00\nПОКУПКА +=11\\.00\n"
				+ ".*СМЕНА №0002 [^\n]*\nПРОДАЖА +=10\\.00\n.*"));
	}

	/**
	 * With the clock moved one day back after a Z report, a new receipt is refused with
	 * LastDocOlder.
	 */
	@Test
	public void setDateTimeMovesTheClockThatDocumentsAreCheckedBy() throws Exception {
		fiscalise();
		assertTrue(driver.PrintZReport());
		long now = System.currentTimeMillis();
		assertTrue(driver.SetDateTime(now - 86400000L));
		assertFalse(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
		assertEquals(JournalException.ErrorCode.LastDocOlder, ((JournalException) driver.getLastError()).getErrorCode());
		// Rounds the current time down to the minute and adds 127 minutes, so the printed stamp is
		// exact; that stamp must then occur exactly twice, once on the receipt and once on the X
		// report.
		long later = (now / 60000L + 127) * 60000L;
		assertTrue(driver.SetDateTime(later));
		sell(TEN);
		assertTrue(driver.PrintXReport());
		String set = String.format("%1$td.%1$tm.%1$ty %1$tH:%1$tM", later);
		assertEquals(2, tape().split(set, -1).length - 1);
	}

	/**
	 * A date range one day either side of now takes in shift 1, and the short report by shift
	 * number prints the registration number.
	 */
	@Test
	public void fiscalReportsByDateAndByNumber() throws Exception {
		fiscalise();
		assertTrue(driver.PrintZReport());
		assertTrue(driver.TaxOfficerLogin("12345"));
		long now = System.currentTimeMillis();
		assertTrue(driver.FiscalReportByDate(true, now - 86400000L, now + 86400000L));
		assertPrinted("ПОЛНЫЙ ФИСКАЛЬНЫЙ В ДИАПАЗОНЕ ДАТ");
		assertPrinted("СМЕНА №0001");
		assertTrue(driver.FiscalReportByNum(false, 1, 1));
		assertPrinted("КРАТКИЙ ФИСКАЛЬНЫЙ В ДИАПАЗОНЕ СМЕН");
		assertPrinted("РН: 000000000042");
	}

	/**
	 * Each EKLZ report prints its own title line.
	 */
	@Test
	public void eklzReports() throws Exception {
		fiscalise();
		long now = System.currentTimeMillis();
		assertTrue(driver.EKLZByDateReport(true, now - 86400000L, now));
		assertPrinted("ЭКЛЗ ПО ДАТАМ СМЕН");
		assertTrue(driver.EKLZByNumReport(false, 1, 1));
		assertPrinted("ЭКЛЗ ПО НОМЕРАМ СМЕН");
		assertTrue(driver.EKLZDocByKPKReport(1));
		assertPrinted("ДОКУМЕНТ ИЗ ЭКЛЗ ПО НОМЕРУ КПК");
		assertTrue(driver.EKLZJournalByNum(1));
		assertPrinted("КОНТРОЛЬНАЯ ЛЕНТА ПО НОМЕРУ СМЕНЫ");
		assertTrue(driver.EKLZTotalsByNum(1));
		assertPrinted("ИТОГИ СМЕНЫ ПО НОМЕРУ СМЕНЫ");
	}

	/**
	 * Every setter is read back through its getter; the header line then opens the tape, the
	 * trailer follows the receipt, and the item context shows up in the X report.
	 */
	@Test
	public void settingsReachTheReceipt() throws Exception {
		driver.setUser(7);
		driver.setDepartment(3);
		driver.setItemContext("БАКАЛЕЯ");
		driver.setHeaderLines(new String[] { "МАГАЗИН" });
		driver.setTrailerLines(new String[] { "СПАСИБО" });
		driver.setCheckTotal(true);
		TaxationInfo vat = new TaxationInfo(TaxType.VAT, new BigDecimal("0.20"), "НДС");
		driver.setIemTaxes(Arrays.asList(vat));
		assertTrue(driver.SetDateTime(System.currentTimeMillis()));
		assertEquals(7, driver.getUser());
		assertEquals(3, driver.getDepartment());
		assertEquals("БАКАЛЕЯ", driver.getItemContext());
		assertArrayEquals(new String[] { "МАГАЗИН" }, driver.getHeaderLines());
		assertArrayEquals(new String[] { "СПАСИБО" }, driver.getTrailerLines());
		assertTrue(driver.getCheckTotal());
		assertEquals(Arrays.asList(vat), driver.getItemTaxes());
		sell(TEN);
		assertTrue(tape(), tape().startsWith("МАГАЗИН\n"));
		assertPrinted("СПАСИБО\n");
		// the X report sums the day's sales by item context
		assertTrue(driver.PrintXReport());
		assertPrinted("БАКАЛЕЯ");
	}

	@Test
	public void paymentIsRefusedWhenTheCheckedTotalDiffers() throws Exception {
		driver.setCheckTotal(true);
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
		assertTrue(driver.PrintRecItem(TEN));
		// With checkTotal on, a total of 9.00 against a 10.00 item makes both the payment and the
		// close fail.
		assertTrue(driver.PrintRecTotal(new BigDecimal("9.00")));
		assertFalse(driver.PrintRecItemPay(FiscalCoreDriver.PAY_TYPE_CASH, new BigDecimal("9.00")));
		assertFalse(driver.CloseDoc());
	}

	/**
	 * An unknown document type or payment type fails the call and records an
	 * IllegalArgumentException.
	 */
	@Test
	public void unknownDocumentAndPayTypesFailWithTheirError() {
		assertFalse(driver.OpenDoc(99));
		assertTrue(driver.getLastError() instanceof IllegalArgumentException);
		assertTrue(driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
		assertTrue(driver.PrintRecItem(TEN));
		assertTrue(driver.PrintRecTotal(TEN));
		assertFalse(driver.PrintRecItemPay(99, TEN));
		assertTrue(driver.getLastError() instanceof IllegalArgumentException);
	}

	/**
	 * The build, code name and UUID strings come from the register as configured and are checked
	 * as fixed values.
	 */
	@Test
	public void drawerTestAndIdentity() throws Exception {
		assertTrue(driver.DrawerOpen());
		assertTrue(driver.Test());
		assertEquals("1.3.0", driver.getBuild());
		assertEquals("11.09.2015", driver.getBuildDate());
		assertEquals("Tango", driver.getCodeName());
		assertEquals(UUID, driver.getUUID());
	}
}
