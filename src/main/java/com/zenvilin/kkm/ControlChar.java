/*
 * Names the five control bytes 0x01..0x05 and maps an int code back to its constant, returning
 * null for any other value.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum ControlChar {
	SOH(0x01),
	STX(0x02),
	ETX(0x03),
	EOT(0x04),
	ENQ(0x05);
		
	byte code;
	
	private static HashMap<Integer, ControlChar> lookup;
	
	private static synchronized HashMap<Integer, ControlChar> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Integer, ControlChar>();
		}
		return lookup;
	}
	
	ControlChar(int value){
		code = (byte)value;
		getLookup().put(value, this);
	}
	
	public int getCode(){
		return code;
	}
	
	public static ControlChar fromCode(int value){
		return getLookup().get(value);
	}
	
}
