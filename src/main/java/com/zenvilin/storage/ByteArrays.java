package com.zenvilin.storage;

import java.util.Arrays;

public final class ByteArrays {
	private ByteArrays() {
	}

	/** @return a new array holding a, then b */
	public static byte[] concat(byte[] a, byte[] b) {
		byte[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
