/*
 * Holds an int as a 4-byte packed BCD field, so values up to 99999999 fit and longToBcd throws
 * BcdOverflowException for more digits. getValue replaces a null data with zero bytes, which read
 * as 0.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;

@Struct(padding = KpkNumber.LENGTH)
public class KpkNumber implements Serializable {

	private static final long serialVersionUID = -906242090339452225L;

	public final int getValue() {
		if(data == null){
			data = new byte[KpkNumber.LENGTH];
		}		
		return BcdUtils.bcdToInt(data);
	}

	public final void setValue(int value) {
		data = BcdUtils.longToBcd(value, KpkNumber.LENGTH);		
	}

	public KpkNumber() {
		this(0);
	}

	public KpkNumber(int value) {
		setValue(value);
	}

	protected static final int LENGTH = 4;

	@Offset
	@Size(size = LENGTH)
	public byte[] data;
}
