/*
 * Two codes, 2 and 3, that the BcdField subclasses pass as implied decimal places for amounts and
 * counts; fromCode returns null for any other code.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum FieldKind {
	Amount(0x02),
	Count(0x03);
	
	private static HashMap<Integer, FieldKind> lookup;
	
	private static synchronized HashMap<Integer, FieldKind> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Integer, FieldKind>();
		}
		return lookup;
	}	
	
	FieldKind(int value){
		code = (byte)value;
		getLookup().put(value, this);
	}
	
	public int getCode(){
		return code;
	}
	
	public static FieldKind fromCode(int value){
		return getLookup().get(value);
	}	
	
	byte code;	
}
