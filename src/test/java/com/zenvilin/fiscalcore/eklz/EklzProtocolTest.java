/*
 * Tests the EKLZ layer in four ways. An emulated device keeps its state in a file and is reloaded
 * from it. EklzTransport and StructCodec frame commands and replies with a length byte, an XOR
 * checksum and BCD amounts. A DeviceBase has a failing totals query, and an I2C device is driven
 * over a scripted serial line. Fakes replace the hardware: an anonymous I2cBus answers every
 * transfer with an encoded OkResponse, and EchoingController echoes each request line before
 * answering it.
 */
package com.zenvilin.fiscalcore.eklz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenvilin.annotations.FieldStringEncoding;
import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.StructCodec;
import com.zenvilin.fiscal.command.CancelCommand;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.fiscal.command.DayStateCommand;
import com.zenvilin.fiscal.command.DiscountStornoCommand;
import com.zenvilin.fiscal.session.FiscalDevice;
import com.zenvilin.fiscalcore.transport.I2cDevice;
import com.zenvilin.fiscalcore.transport.SerialCommand;
import com.zenvilin.fiscalcore.transport.SerialConnection;
import com.zenvilin.kkm.DefaultValidator;
import com.zenvilin.kkm.EklzNumber;
import com.zenvilin.kkm.LengthCode;
import com.zenvilin.kkm.ResponseCode;
import com.zenvilin.protocol.core.DeviceBase;
import com.zenvilin.response.OkResponse;
import com.zenvilin.response.Response;
import com.zenvilin.response.StateResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EklzProtocolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an EklzDevice over a FiscalDevice whose state lives in the given file, and fails the
	 * test unless run() reports success; calling it twice on one file gives a second device over
	 * the same state.
	 */
	private EklzDevice emulated(File state) {
		EklzDevice eklz = new EklzDevice(LengthCode._40, new FiscalDevice("0000000042", state.getPath()), 0);
		assertTrue(eklz.run());
		return eklz;
	}

	/**
	 * Takes one device through activation, a one-item sale, document close, day close and archive
	 * close, then checks that a second device over the same file sees the activation data.
	 */
	@Test
	public void emulatedEklzActivatesSellsClosesAndKeepsItsState() throws Exception {
		File state = new File(tmp.getRoot(), "eklz.state");
		EklzDevice eklz = emulated(state);
		assertFalse(eklz.isActive());

		Date date = new Date();
		assertEquals("000001#010101", eklz.activate(false, date, "000000000001", "123456789012", "000000000042", 0, "KKM-1"));
		assertTrue(eklz.isActive());
		assertTrue(eklz.checkConnection());
		assertEquals("0000000042", eklz.getDeviceNumber());

		eklz.sellDepartment(1, BigDecimal.ONE, new BigDecimal("10.00"));
		// compareTo rather than equals, since BigDecimal.equals also compares scale, so 10.00 and
		// 10.0 would differ.
		assertEquals(0, new BigDecimal("10.00").compareTo(eklz.getBalance()));
		assertEquals("000003#010101", eklz.docClose(false, date, 1));
		assertEquals(0, BigDecimal.ZERO.compareTo(eklz.getBalance()));
		eklz.dayClose(date, 1);
		// The day close leaves the document counter at 4 and an article open, which only
		// archiveClose ends.
		assertEquals(4, eklz.getDocNumber());
		assertTrue(eklz.isArticleOpen());
		eklz.archiveClose();
		assertFalse(eklz.isArticleOpen());

		// a new device over the same file reads the activation back from its report
		assertTrue(new FiscalDevice("0000000042", state.getPath()).isOpen());
		EklzDevice reloaded = emulated(state);
		assertTrue(reloaded.isActive());
		assertEquals("KKM-1", reloaded.getKkmType());
		assertEquals("000000000001", reloaded.getKkmSerial());
		assertEquals("123456789012", reloaded.getInn());

		final List<String> lines = new ArrayList<>();
		// The validator records every text line and the registration triple it is handed; the
		// report must yield two entries, the second being serial, INN and device number joined by
		// slashes, all read back from the state file.
		reloaded.printKpkReport(false, 1, new DefaultValidator() {
			@Override
			public boolean doValidateText(String text) {
				lines.add(text);
				return false;
			}

			@Override
			public boolean doValidateRegistration(String kkmSerial, String inn, String eklzNum) {
				lines.add(kkmSerial + "/" + inn + "/" + eklzNum);
				return false;
			}
		});
		assertEquals(2, lines.size());
		assertEquals("000000000001/123456789012/0000000042", lines.get(1));
	}

	@Test
	public void commandAndReplyGoThroughTheCodecWithChecksumAndBcd() {
		// A one-slot array so the anonymous bus can hand the last written frame back to the test.
		final byte[][] sent = new byte[1][];
		EklzTransport transport = new EklzTransport(new com.zenvilin.fiscalcore.transport.I2cBus() {
			public int getAddress() { return 0; }
			public void setAddress(int addr) { }
			public void transfer(byte[] write, byte[] read, int offset) {
				sent[0] = write;
				byte[] reply = StructCodec.toBytes(new OkResponse());
				// The fake reply gets its length byte set to the size minus three and its last
				// byte set to the XOR checksum, the same framing the test then checks on the sent
				// frame.
				reply[1] = (byte) (reply.length - 3);
				reply[reply.length - 1] = xor(reply);
				System.arraycopy(reply, 0, read, 0, reply.length);
			}
		});
		assertTrue(transport.execute(new DiscountStornoCommand(new BigDecimal("12.34"))) instanceof OkResponse);
		byte[] bytes = sent[0];
		// 12.34 yields a 10-byte frame: length byte 7 (10 minus 3), five BCD bytes 00 00 00 12 34
		// at offsets 4 to 8, and the XOR of bytes 1 to 8 in the last byte.
		assertEquals(10, bytes.length);
		assertEquals(7, bytes[1]);
		assertArrayEquals(new byte[] { 0x00, 0x00, 0x00, 0x12, 0x34 }, java.util.Arrays.copyOfRange(bytes, 4, 9));
		assertEquals(xor(bytes), bytes[9]);

		// A hand-built reply; the assertions below fix that the BCD digits 01 23 45 decode to
		// 123.45, that 23 11 14 22 07 decode to 2023-11-14 22:07, and that the trailing bytes
		// decode to the name 0000000042.
		byte[] reply = { 0x02, 21, 0x00, 0x00, 0x00, 0x01, 0x23, 0x45, 0x23, 0x11, 0x14, 0x22, 0x07,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x42, 0x00, 0x00 };
		StateResponse state = (StateResponse) StructCodec.fromBytes(StateResponse.class, reply);
		assertEquals(0, new BigDecimal("123.45").compareTo(state.getAmount()));
		assertEquals("2023-11-14 22:07", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(state.getDate()));
		assertEquals("0000000042", state.getName());
	}

	/** A layout with a boolean, a string with no annotation and a string whose length is a field. */
	public static class Mixed {
		@Offset(order = 0) public boolean flag;
		@Offset(order = 1) public String name;
		/**
		 * Stored as a signed byte, so 200 becomes -56; the codec must read it unsigned to take 200
		 * characters of text.
		 */
		@Offset(order = 2) public byte length;
		@Offset(order = 3) @FieldStringEncoding(lengthFieldName = "length") public String text;
		@Offset(order = 4) public byte tail;
	}

	@Test
	public void codecRoundTripsBooleansUnboundedStringsAndLengthsAbove127() {
		Mixed mixed = new Mixed();
		mixed.flag = true;
		mixed.name = "ABC";
		mixed.length = (byte) 200;
		mixed.text = String.join("", java.util.Collections.nCopies(200, "Z"));
		mixed.tail = 7;
		byte[] bytes = StructCodec.toBytes(mixed);
		// One byte for the flag, four for the unannotated "ABC", one for the length and 200 for
		// the text, then the tail; reading tail back as 7 shows the length was taken as 200, not
		// -56.
		assertEquals(1 + 4 + 1 + 200 + 1, bytes.length);
		Mixed read = (Mixed) StructCodec.fromBytes(Mixed.class, bytes);
		assertTrue(read.flag);
		assertEquals("ABC", read.name);
		assertEquals(mixed.text, read.text);
		assertEquals(7, read.tail);
		// Also checks that a ResponseCode survives a round trip through its numeric code.
		assertEquals(ResponseCode.Warning, ResponseCode.fromCode(ResponseCode.Warning.getCode()));
	}

	/**
	 * transmit fails every DayStateCommand and answers anything else with a StateResponse naming
	 * 0000000042. Each getEklzInfo call must send a fresh DayStateCommand, shown by the counter
	 * matching the attempt number, and pass the exception out; device info read before and after
	 * must match.
	 */
	@Test
	public void failedTotalsQueryReachesTheCallerAndKeepsTheDeviceState() {
		final int[] dayStates = new int[1];
		DeviceBase device = new DeviceBase() {
			protected Response transmit(Command command, int timeout) {
				if (command instanceof DayStateCommand) {
					dayStates[0]++;
					throw new IllegalStateException("EKLZ BUSY");
				}
				StateResponse state = new StateResponse();
				state.name = new EklzNumber("0000000042");
				return state;
			}

			public boolean isOpen() {
				return true;
			}
		};
		assertEquals("0000000042", device.getDeviceInfo().getName());
		for (int i = 1; i <= 2; i++) {
			try {
				device.getEklzInfo();
				fail();
			} catch (IllegalStateException expected) {
				assertEquals(i, dayStates[0]);
			}
		}
		assertEquals("0000000042", device.getDeviceInfo().getName());
	}

	/**
	 * XOR of every byte except the first and the last, the last being the checksum slot; for
	 * {0x02, 0x07, 0x01, 0x00} it gives 0x07 ^ 0x01 = 0x06.
	 */
	private static byte xor(byte[] buffer) {
		byte crc = 0;
		for (int i = 1; i < buffer.length - 1; i++)
			crc ^= buffer[i];
		return crc;
	}

	/** A controller on a serial line: it echoes each request line, then answers it. */
	private static class EchoingController implements SerialConnection {
		/**
		 * input queues what the device will read; line collects written characters until a
		 * newline.
		 */
		private final StringBuilder input = new StringBuilder();
		private final StringBuilder line = new StringBuilder();
		final List<String> requests = new ArrayList<>();
		private final int replyBytes;
		/**
		 * Replies the test can change between transfers: writeReply answers lines starting with W,
		 * and readStatus heads the R reply to any other line.
		 */
		String writeReply = "W 0x0101\n";
		String readStatus = "0x0101";

		EchoingController(int replyBytes) {
			this.replyBytes = replyBytes;
		}

		public void open() { }
		public void close() { }

		/**
		 * Hands out the characters queued in input one at a time, returning -1 once it is empty,
		 * while available() reports how many remain.
		 */
		public InputStream getInput() {
			return new InputStream() {
				public int read() {
					if (input.length() == 0)
						return -1;
					char c = input.charAt(0);
					input.deleteCharAt(0);
					return c;
				}

				public int available() {
					return input.length();
				}
			};
		}

		public OutputStream getOutput() {
			// Each line written through write(byte[]) is logged in requests, echoed back into
			// input, then followed by its reply, so the device reads its own request before the
			// answer.
			return new ByteArrayOutputStream() {
				@Override
				public void write(byte[] b) {
					for (byte c : b) {
						line.append((char) c);
						if (c == '\n') {
							String request = line.toString();
							line.setLength(0);
							requests.add(request);
							input.append(request);
							if (request.startsWith("W")) {
								input.append(writeReply);
							} else {
								StringBuilder hex = new StringBuilder();
								for (int i = 0; i < replyBytes; i++)
									hex.append(String.format("%02X", i & 0xFF));
								input.append("R " + readStatus + " ").append(hex).append('\n');
							}
						}
					}
				}
			};
		}
	}

	@Test
	public void i2cTransferOverAnEchoingSerialLineReadsALongReply() throws Exception {
		// After setAddress(2) the three written bytes go out as "W 2 0201AB" and the 200-byte read
		// as "R 2 200"; the device must read past each echoed line to get bytes 0 to 199 in order.
		EchoingController controller = new EchoingController(200);
		I2cDevice device = new I2cDevice(controller, 1000);
		device.setAddress(2);
		byte[] read = new byte[200];
		device.transfer(new byte[] { 0x02, 0x01, (byte) 0xAB }, read, 0);
		assertEquals("W 2 0201AB\n", controller.requests.get(0));
		assertEquals("R 2 200\n", controller.requests.get(1));
		for (int i = 0; i < read.length; i++)
			assertEquals((byte) i, read[i]);
	}

	@Test
	public void i2cErrorsAndStatesThatHaveNoNameKeepTheirCodes() throws Exception {
		// An E reply to the write surfaces as a SerialCommandException carrying the text after the
		// code; with writes answered normally, read status 0x0107 surfaces through EklzTransport
		// as an I2cException showing the code 107.
		EchoingController controller = new EchoingController(4);
		I2cDevice device = new I2cDevice(controller, 1000);
		controller.writeReply = "E 0x10 BUSY\n";
		try {
			device.transfer(new byte[] { 0x02 }, new byte[4], 0);
			fail();
		} catch (SerialCommand.SerialCommandException e) {
			assertEquals("Serial cmd error BUSY", e.getMessage());
		}
		controller.writeReply = "W 0x0101\n";
		controller.readStatus = "0x0107";
		try {
			new EklzTransport(device).execute(new CancelCommand());
			fail();
		} catch (I2cDevice.I2cException e) {
			assertEquals("UNEXPECTED I2C STATE: 107", e.getMessage());
		}
	}
}
