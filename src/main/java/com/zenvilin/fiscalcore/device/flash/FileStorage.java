/*
 * Backs FlashStorage with a plain file: isOpen pads it with the fill byte up to length, then read
 * and write seek to an address and move the whole buffer, each opening its own RandomAccessFile.
 * Both check the range first, and erase rewrites all length bytes through write.
 */
package com.zenvilin.fiscalcore.device.flash;

import com.zenvilin.fiscalcore.flash.FlashStorage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Flash storage kept in a file of a fixed length, for boards without a flash chip. A new or erased
 * file holds only the fill byte.
 */
public class FileStorage implements FlashStorage {
	private final File file;
	private final int length;
	private final byte fill;
	private String name;

	public FileStorage(String path, int length, byte fill) {
		this.file = new File(path);
		this.length = length;
		this.fill = fill;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Creates the file, or extends it to its length, with the fill byte.
	 */
	@Override
	public boolean isOpen() throws Exception {
		// Mode rwd creates a missing file and writes content through synchronously.
		try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
			long size = raf.length();
			if (size < length) {
				// With length 4096 and a 1000-byte file, 3096 fill bytes go at offset 1000.
				byte[] filler = new byte[(int) (length - size)];
				Arrays.fill(filler, fill);
				raf.seek(size);
				raf.write(filler);
			}
		}
		return true;
	}

	@Override
	public boolean isReady() {
		return file.isFile() && file.canRead() && file.canWrite();
	}

	@Override
	public void read(byte[] buffer, int offset) throws IOException {
		checkRange(buffer, offset);
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(offset);
			// Throws EOFException when the file is shorter than offset plus buffer length, as
			// before isOpen has padded it.
			raf.readFully(buffer);
		}
	}

	@Override
	public void write(byte[] buffer, int offset) throws IOException {
		checkRange(buffer, offset);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
			raf.seek(offset);
			raf.write(buffer);
		}
	}

	@Override
	public boolean erase() throws IOException {
		byte[] filler = new byte[length];
		Arrays.fill(filler, fill);
		write(filler, 0);
		return true;
	}

	@Override
	public int capacity() {
		return length;
	}

	private void checkRange(byte[] buffer, int offset) throws IOException {
		// A range ending exactly at length passes: offset 4088 with 8 bytes reaches 4096.
		if (offset < 0 || offset + buffer.length > length)
			throw new IOException(String.format("Address out of range: %d+%d", offset, buffer.length));
	}
}
