/*
 * Two length values, 40 and 16, each stored as its own number in a byte; fromCode returns null for
 * any other number.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum LengthCode {
	_40(40),
	_16(16);
		
	byte code;
	
	private static HashMap<Integer, LengthCode> lookup;
	
	private static synchronized HashMap<Integer, LengthCode> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Integer, LengthCode>();
		}
		return lookup;
	}
	
	LengthCode(int value){
		code = (byte)value;
		getLookup().put(value, this);
	}
	
	public byte getCode(){
		return code;
	}
	
	public static LengthCode fromCode(int value){
		return getLookup().get(value);
	}
}
