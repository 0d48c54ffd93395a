package com.zenvilin.fiscalcore.integrity.checksum;

/**
 * Hamming ECC of the kind NAND flash uses for a block of up to 256 bytes, over all but the last
 * three bytes of the record, stored in those three bytes: 16 line-parity bits (the parity of the
 * bytes whose index has bit k clear, and of those whose index has it set, for k = 0..7), then 6
 * column-parity bits (the parity of the bit columns split in halves, quarters and eighths).
 */
public class EccChecksum implements RecordChecksum {
	private static final int SIZE = 3;
	private static final int[] COLUMN_MASKS = { 0x55, 0xAA, 0x33, 0xCC, 0x0F, 0xF0 };

	@Override
	public void generate(byte[] record) {
		byte[] ecc = ecc(record, record.length - SIZE);
		System.arraycopy(ecc, 0, record, record.length - SIZE, SIZE);
	}

	@Override
	public boolean verify(byte[] record) {
		byte[] ecc = ecc(record, record.length - SIZE);
		for (int i = 0; i < SIZE; i++) {
			if (record[record.length - SIZE + i] != ecc[i])
				return false;
		}
		return true;
	}

	private static byte[] ecc(byte[] data, int length) {
		int lines = 0;
		int columns = 0;
		for (int i = 0; i < length; i++) {
			int value = data[i] & 0xFF;
			columns ^= value;
			if (Integer.bitCount(value) % 2 != 0) {
				for (int k = 0; k < 8; k++) {
					// bit 2k: bytes whose index has bit k clear; bit 2k+1: those with it set
					lines ^= 1 << (2 * k + ((i >> k) & 1));
				}
			}
		}
		int column = 0;
		for (int k = 0; k < COLUMN_MASKS.length; k++) {
			column |= (Integer.bitCount(columns & COLUMN_MASKS[k]) % 2) << (k + 2);
		}
		return new byte[] { (byte) (lines >> 8), (byte) lines, (byte) column };
	}
}
