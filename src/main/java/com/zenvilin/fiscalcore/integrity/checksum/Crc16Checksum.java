package com.zenvilin.fiscalcore.integrity.checksum;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no reflection, no final XOR) over
 * all but the last two bytes of the record, stored big-endian in those two bytes.
 */
public class Crc16Checksum implements RecordChecksum {
	private static final int SIZE = 2;

	@Override
	public void generate(byte[] record) {
		int crc = crc(record, record.length - SIZE);
		record[record.length - 2] = (byte) (crc >> 8);
		record[record.length - 1] = (byte) crc;
	}

	@Override
	public boolean verify(byte[] record) {
		int crc = crc(record, record.length - SIZE);
		return record[record.length - 2] == (byte) (crc >> 8)
				&& record[record.length - 1] == (byte) crc;
	}

	private static int crc(byte[] data, int length) {
		int crc = 0xFFFF;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}
}
