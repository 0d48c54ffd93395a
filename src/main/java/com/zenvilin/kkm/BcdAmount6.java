/*
 * Six-byte packed BCD amount marked for struct layout, using FieldKind.Amount's code, 2, as
 * implied decimal places. For example, 12.34 is stored as 00 00 00 00 12 34, and getAmount reads
 * it back as 12.34.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding = BcdAmount6.LENGTH)
public class BcdAmount6 extends BcdField {

	private static final long serialVersionUID4 = -4025285193677593018L;
	
	public BcdAmount6(){
		this(BigDecimal.ZERO);
	}
	
	public BcdAmount6(BigDecimal value){
		super();
		setDecimal(value, FieldKind.Amount.getCode(), BcdAmount6.LENGTH);
	}	
	
	public BigDecimal getAmount(){
		return super.getDecimal(FieldKind.Amount.getCode());
	}
	
	protected static final int LENGTH = 6;

	@Override
	protected byte[] getBytes() {
		return data;
	}

	@Override
	protected void setBytes(byte[] data) {
		this.data = data;		
	}
	
	@Offset
  @Size(size = LENGTH)
  public byte[] data;
}
