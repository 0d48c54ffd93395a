/*
 * Maps the four line speeds to one-byte codes 0..3 in declaration order; fromCode returns null for
 * any other code.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum  BaudRate {
		
	_2400(0),
	_4800(1),
	_9600(2),
	_19200(3);
	
	byte code;
	
	private static HashMap<Integer, BaudRate> lookup;
	
	private static synchronized HashMap<Integer, BaudRate> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Integer, BaudRate>();
		}
		return lookup;
	}
	
	BaudRate(int value){
		code = (byte)value;
		// Each constant registers itself in the lazily created map, because static initialisers
		// run only after all constants exist.
		getLookup().put(value, this);
	}
	
	public int getCode(){
		return code;
	}
	
	public static BaudRate fromCode(int value){
		return getLookup().get(value);
	}
		
	
}
