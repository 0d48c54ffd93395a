/*
 * Tests the printer back ends and the devices under them: ESC/POS output into a file and over TCP,
 * the code page command, a stream channel reading a reply that comes in pieces, the text printer's
 * 48-column layout, and file-backed flash storage kept across a reopen. Printers are built through
 * Boards from Interface and Device elements, except the code page test, which builds an
 * EscPosPrinter over a FileDevice directly.
 */
package com.zenvilin.fiscalcore.device3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvilin.charset.CodePages;
import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.device.Boards;
import com.zenvilin.fiscalcore.device.flash.FileStorage;
import com.zenvilin.fiscalcore.flash.FlashDevice;
import com.zenvilin.fiscalcore.transport.SerialConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrinterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Two hex digits and a space per byte; Formatter treats a Byte as unsigned, so -1 prints as
	 * ff, and the fixed three characters per byte keep prefix, suffix and contains checks aligned
	 * on whole bytes.
	 */
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x ", b));
		return sb.toString();
	}

	@Test
	public void escPosSendsItsCodePageThenTheLineFeedAndCut() throws Exception {
		// Append="false" starts the file empty, so the prefix is the first thing the printer
		// sends.
		DocPrinter printer = Boards.load(tmp.getRoot(),
				"<Interface Name=\"PrinterFile\" Path=\"/esc.bin\" Append=\"false\"/>"
				+ "<Device Type=\"Printer\" Model=\"ESCPOS\" Interface=\"PrinterFile\"/>").getDocPrinter();
		printer.printText("Привет");
		printer.feed();
		printer.end();
		String bytes = hex(Files.readAllBytes(new File(tmp.getRoot(), "esc.bin").toPath()));
		assertTrue(bytes, bytes.startsWith("1b 40 "));
		// Each of the six Cyrillic letters must be encoded as one byte in the selected code page,
		// and the two line feeds and the closing bytes follow.
		assertTrue(bytes, bytes.endsWith("1b 74 11 8f e0 a8 a2 a5 e2 0a 0a 1d 56 01 00 "));
	}

	@Test
	public void escPosSelectsTheCp1251CodePage() throws Exception {
		File out = new File(tmp.getRoot(), "esc.bin");
		ConfigReader config = new ConfigReader(new ByteArrayInputStream("<Device/>".getBytes(StandardCharsets.UTF_8)), "");
		// Moves the reader onto the Device element before the printer reads its settings from it.
		config.next();
		EscPosPrinter printer = new EscPosPrinter(new FileDevice(out, false), config);
		assertTrue(printer.run());
		printer.setEncoder(CodePages.getCp1251());
		// Selecting a new encoder sends another code page command after the one sent at start, so
		// the file ends with two such three-byte commands.
		assertTrue(hex(Files.readAllBytes(out.toPath())).endsWith("1b 74 11 1b 74 2e "));
	}

	@Test
	public void serialChannelReadsAReplyThatArrivesInChunks() throws Exception {
		// hands over one byte a read, as a serial port may
		final InputStream chunks = new InputStream() {
			private int next = 1;

			@Override
			public int read() {
				// Yields 1, 2, 3, 4 and then end of stream, handing over one byte per call.
				return next <= 4 ? next++ : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				int value = read();
				if (value < 0)
					return -1;
				b[off] = (byte) value;
				return 1;
			}
		};
		// Only input is used, so the output stream is left null; readBytes must keep reading until
		// all four bytes have arrived.
		StreamDevice channel = new StreamDevice(new SerialConnection() {
			public void open() { }
			public void close() { }
			public InputStream getInput() { return chunks; }
			public java.io.OutputStream getOutput() { return null; }
		});
		byte[] read = new byte[4];
		channel.readBytes(read);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, read);
	}

	@Test
	public void textPrinterWritesReadableLinesAtTheConfiguredWidth() throws Exception {
		DocPrinter printer = Boards.load(tmp.getRoot(),
				"<Interface Name=\"PrinterFile\" Path=\"/tape.txt\"/>"
				+ "<Device Type=\"Printer\" Model=\"TEXT\" Interface=\"PrinterFile\"/>").getDocPrinter();
		// The widths derive from 48 columns: ИТОГ takes 44 + 4 spaces and letters, and ХЛЕБ plus
		// 38 spaces plus =10.00 also makes 48.
		printer.printLine(DocPrinter.Align.Right, "ИТОГ");
		printer.printColumns("ХЛЕБ", "=10.00");
		printer.printChar('-');
		printer.printRaw("{wh=w}");
		// Inside the wide markup Z is centred after 11 spaces, which matches a 24-column line: (24
		// − 1) / 2 rounded down.
		printer.printLine(DocPrinter.Align.Center, "Z");
		printer.printRaw("{wh}{lf}");
		// The name breaks hard at exactly 48 characters; when the name needs more than one line
		// the value goes on a line of its own, 43 spaces plus =1.00.
		printer.printColumns("ОЧЕНЬ ДЛИННОЕ НАЗВАНИЕ ТОВАРА С ПОДРОБНЫМ ОПИСАНИЕМ", "=1.00");
		String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "tape.txt").toPath()), StandardCharsets.UTF_8);
		String pad44 = String.format("%44s", "");
		assertEquals(pad44 + "ИТОГ\n"
				+ "ХЛЕБ" + String.format("%38s", "") + "=10.00\n"
				+ "------------------------------------------------\n"
				+ String.format("%11s", "") + "Z\n"
				+ "\n"
				+ "ОЧЕНЬ ДЛИННОЕ НАЗВАНИЕ ТОВАРА С ПОДРОБНЫМ ОПИСАН\n"
				+ "ИЕМ\n"
				+ String.format("%43s", "") + "=1.00\n", text);
	}

	@Test
	public void tcpPrinterDeliversTheJobToTheListener() throws Exception {
		// Listens on a free loopback port; the five-second timeout makes accept fail instead of
		// hanging if the printer never connects.
		try (ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			listener.setSoTimeout(5000);
			DocPrinter printer = Boards.load(tmp.getRoot(),
					"<Interface Name=\"PrinterTCP\" IP=\"127.0.0.1\" Port=\"" + listener.getLocalPort() + "\" Timeout=\"2000\"/>"
					+ "<Device Type=\"Printer\" Model=\"ESCPOS\" Interface=\"PrinterTCP\"/>").getDocPrinter();
			printer.printText("HELLO");
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			// The job may arrive over more than one connection, so the bytes of each accepted
			// connection are collected until HELLO and a line feed appear.
			while (!hex(received.toByteArray()).contains(hex("HELLO\n".getBytes(StandardCharsets.US_ASCII)))) {
				try (Socket socket = listener.accept(); InputStream in = socket.getInputStream()) {
					in.transferTo(received);
				}
			}
			assertTrue(hex(received.toByteArray()).startsWith("1b 40 "));
		}
	}

	@Test
	public void fileStorageKeepsARecordAcrossAReopen() throws Exception {
		String path = new File(tmp.getRoot(), "fm.bin").getPath();
		// Storage of 4096 bytes whose unwritten bytes read as 0xFF.
		FlashDevice flash = new FlashDevice(new FileStorage(path, 4096, (byte) 0xFF), "FM");
		assertTrue(flash.run());
		byte[] record = { 1, 2, 3, 4 };
		flash.write(record, 100);

		FlashDevice reopened = new FlashDevice(new FileStorage(path, 4096, (byte) 0xFF), "FM");
		assertTrue(reopened.run());
		byte[] loaded = new byte[6];
		// Reading from 99 takes one byte either side of the record, both still 0xFF (-1), and the
		// file keeps its full 4096-byte length.
		reopened.read(loaded, 99);
		assertArrayEquals(new byte[] { -1, 1, 2, 3, 4, -1 }, loaded);
		assertEquals(4096, new File(path).length());
	}
}
