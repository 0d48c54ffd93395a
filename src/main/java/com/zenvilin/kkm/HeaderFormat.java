/*
 * Enumerates eight header layouts with codes 0..7 in declaration order. fromCode maps a code back
 * to its constant through a lazily built map and returns null outside that range.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum HeaderFormat {
	DptDate(0),
	DptDateShort(1),
	DptShiftNum(2),
	DptShiftNumShort(3),
	ShiftDate(4),
	ShiftDateShort(5),
	ShiftShiftNum(6),
	ShiftShiftNumShort(7);
		
	byte code;
	
	private static HashMap<Integer, HeaderFormat> lookup;
	
	private static synchronized HashMap<Integer, HeaderFormat> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Integer, HeaderFormat>();
		}
		return lookup;
	}
	
	HeaderFormat(int value){
		code = (byte)value;
		getLookup().put(value, this);
	}
	
	public int getCode(){
		return code;
	}
	
	public static HeaderFormat fromCode(int value){
		return getLookup().get(value);
	}
}
