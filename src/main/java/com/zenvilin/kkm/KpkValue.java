/*
 * Holds up to six digits as a 3-byte packed BCD field. The constructor right-aligns the string
 * with zero padding, and getText returns all six digits, treating a null data as zeros.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;

@Struct(padding = KpkValue.LENGTH)
public class KpkValue implements Serializable {

	private static final long serialVersionUID = -2955927465041701805L;

	protected static final int LENGTH = 3;

	@Offset
	@Size(size = LENGTH)
	public byte[] data;

	public KpkValue() {
	}

	public KpkValue(String kpkVal) {
		this.data = BcdUtils.stringToBcd(kpkVal, KpkValue.LENGTH);
	}

	public final String getText() {
		if (data == null) {
			data = new byte[KpkValue.LENGTH];
		}
		return BcdUtils.bcdToString(data);
	}
}
