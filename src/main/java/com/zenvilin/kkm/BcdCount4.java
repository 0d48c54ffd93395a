/*
 * Four-byte packed BCD count that uses FieldKind.Count's code, 3, as implied decimal places, so
 * 1.5 is stored as 00 00 15 00. The no-argument constructor leaves data null until setDecimal is
 * called.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding = BcdCount4.length)
public class BcdCount4 extends BcdField {

	private static final long serialVersionUID2 = 2029116176727808997L;
		
	public BcdCount4() {
		
	}
	
	public BcdCount4(BigDecimal value){
		setDecimal(value, FieldKind.Count.getCode(), BcdCount4.length);
	}
	
	public BigDecimal getCount(){
		return super.getDecimal(FieldKind.Count.getCode());
	}
	
	protected static final int length = 4;
	@Override
	protected
	byte[] getBytes() {
		return data;
	}
	@Override
	protected
	void setBytes(byte[] data) {
		this.data = data;
	}	
  @Offset
  @Size(size = length)
  public byte[] data;
}
