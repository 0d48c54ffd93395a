package com.zenvilin.fiscalcore.integrity.checksum;

/**
 * A check value kept in the unused tail of a fixed-size record. The record type in byte 0 and the
 * fields before the tail are left as they are.
 */
public interface RecordChecksum {
	/** Computes the check value over the record and writes it into the record's tail. */
	void generate(byte[] record);

	/** @return true when the tail holds the check value of the rest of the record */
	boolean verify(byte[] record);
}
