/*
 * Keeps a name made only of digits in a 6-byte packed BCD field marked for struct layout. setName
 * right-aligns it with zero padding, and getName returns all 12 digits, leading zeros included.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;

@Struct(padding = Bcd6Name.LENGTH)
public class Bcd6Name implements Serializable {

	private static final long serialVersionUID = 981628997478331536L;
	
	public Bcd6Name(String name){
		this.setName(name);
	}
	
	public Bcd6Name(){
		this("");
	}
	
	public final String getName(){
		return BcdUtils.bcdToString(data);
	}
	
	public final void setName(String value){
		data = BcdUtils.stringToBcd(value, Bcd6Name.LENGTH);
	}

	protected static final int LENGTH = 6;
	@Offset	@Size(size=LENGTH)
	public byte[] data;
}
