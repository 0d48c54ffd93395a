/*
 * Holds a digit string as a fixed 6-byte packed BCD field marked for struct layout. setCode
 * right-aligns and zero-pads the string, so "123" reads back from getCode as "000000000123".
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;

@Struct(padding = Bcd6Code.LENGTH)
public class Bcd6Code implements Serializable {

	private static final long serialVersionUID = -6838667522064896830L;
	
	public Bcd6Code(String text){
		this.setCode(text);		
	}
	
	public Bcd6Code(){
		this("");		
	}	
	
	public final String getCode(){
		return BcdUtils.bcdToString(data);
	}
	
	public final void setCode(String value) {
		data = BcdUtils.stringToBcd(value, Bcd6Code.LENGTH);
	}	
	
	protected static final int LENGTH = 6;
	@Offset	@Size(size=LENGTH)
	public byte[] data;	
}
