/*
 * Device result codes 0..9 plus Warning at 128. The constructor keys the lookup by its int
 * argument, so fromCode(128) finds Warning even though the stored byte is negative, and any other
 * code yields null.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum ResponseCode {
	Ok(0),
	BadFormat(1),
	WrongState(2),
	EklzDamage(3),
	KsDamage(4),
	Timeout(5),
	EklzFill(6),
	BadData(7),
	NoData(8),
	Of(9),
	Warning(128);
		
	byte code;
	
	private static HashMap<Integer, ResponseCode> lookup;
	
	private static synchronized HashMap<Integer, ResponseCode> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Integer, ResponseCode>();
		}
		return lookup;
	}
	
	ResponseCode(int value){
		code = (byte)value;
		getLookup().put(value, this);
	}
	
	/**
	 * Unsigned, so Warning gives 128 and fromCode finds it again.
	 */
	public int getCode(){
		return code & 0xFF;
	}
	
	public static ResponseCode fromCode(int value){
		return getLookup().get(value);
	}
}
