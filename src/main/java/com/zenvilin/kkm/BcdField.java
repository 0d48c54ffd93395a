/*
 * Base for fixed-length packed BCD numbers with an implied decimal point. Subclasses expose their
 * byte array through getBytes and setBytes, and getDecimal and setDecimal convert through
 * BcdUtils, with dot as the number of decimal places.
 */
package com.zenvilin.kkm;

import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public abstract class BcdField implements Serializable {

	private static final long serialVersionUID = -2342547750990521884L;
	
	protected abstract  byte[] getBytes();
	protected abstract void setBytes(byte[] data);
	
	protected BcdField(){		
	}
	
	protected BcdField(BigDecimal value, int dot, int length){
		setDecimal(value, dot, length);
	}
	
	protected final BigDecimal getDecimal(int dot){
		return BcdUtils.bcdToDecimal(getBytes(), dot); 
	}
	
	public final void setDecimal(BigDecimal value, int dot, int length){		
		setBytes(BcdUtils.decimalToBcd(value, dot, length));
	}	
}
