/*
 * Stores digit-only text as a 6-byte packed BCD field marked for struct layout. setText pads on
 * the left with zeros, so getText always returns 12 digits; non-digit characters make stringToBcd
 * throw.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;

@Struct(padding = Bcd6Text.LENGTH)
public class Bcd6Text implements Serializable {
	

	private static final long serialVersionUID = -206106027523986775L;
	
	public Bcd6Text(String text){
		this.setText(text);
	}	
	
	public Bcd6Text(){
		this("");
	}
	
	public final String getText(){
		return BcdUtils.bcdToString(data);
	}
	
	public final void setText(String value){
		data = BcdUtils.stringToBcd(value, Bcd6Text.LENGTH);
	}	
	
	protected static final int LENGTH = 6;
	@Offset	@Size(size=LENGTH)
	public byte[] data;	
}
