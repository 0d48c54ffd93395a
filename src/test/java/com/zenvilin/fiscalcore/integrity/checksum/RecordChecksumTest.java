/*
 * Checks that a record checksum writes its value into the record's last bytes, leaves the other
 * bytes as they were, and fails verification after any single-bit flip in byte 5 or a swap of
 * bytes 1 and 2.
 */
package com.zenvilin.fiscalcore.integrity.checksum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordChecksumTest {
	/**
	 * Bytes 0 to 10 get i*37+1 and the rest stay zero; tail is how many trailing bytes the
	 * checksum fills. Bytes 1 and 2 hold 38 and 75, so swapping them does change the record.
	 */
	private static void check(RecordChecksum checksum, int tail) {
		byte[] record = new byte[16];
		for (int i = 0; i < 11; i++)
			record[i] = (byte) (i * 37 + 1);
		byte[] fields = record.clone();
		checksum.generate(record);
		assertTrue(checksum.verify(record));
		for (int i = 0; i < 16 - tail; i++)
			assertEquals(fields[i], record[i]);
		for (int bit = 0; bit < 8; bit++) {
			byte[] corrupted = record.clone();
			corrupted[5] ^= 1 << bit;
			assertFalse(checksum.verify(corrupted));
		}
		byte[] swapped = record.clone();
		swapped[1] = record[2];
		swapped[2] = record[1];
		assertFalse(checksum.verify(swapped));
	}

	@Test
	public void eccDetectsCorruptionAndKeepsTheFields() {
		check(new EccChecksum(), 3);
	}

	@Test
	public void crc16DetectsCorruptionAndKeepsTheFields() {
		check(new Crc16Checksum(), 2);
	}
}
