/*
 * Five-byte packed BCD count with three implied decimal places taken from FieldKind.Count, so 2.25
 * becomes 2250 and is stored as 00 00 00 22 50. The no-argument constructor assigns no bytes.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding=BcdCount5.LENGTH)
public class BcdCount5 extends BcdField {

	private static final long serialVersionUID3 = -5466450157628994285L;
	
	public BcdCount5(){		
	}
	
	public BcdCount5(BigDecimal value){
		setDecimal(value, FieldKind.Count.getCode(), BcdCount5.LENGTH);
	}	
	
	public BigDecimal getCount(){
		return super.getDecimal(FieldKind.Count.getCode());
	}		
	
	protected static final int LENGTH = 5;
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
