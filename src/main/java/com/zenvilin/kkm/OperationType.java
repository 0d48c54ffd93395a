/*
 * Maps the four operation kinds to codes 0..3, in the same order as the Sell to BuyRefund
 * commands; fromCode returns null for any other code.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum OperationType {
	Sell(0),
	Buy(1),
	SellRefund(2),
	BuyRefund(3);
		
	byte code;
	
	private static HashMap<Integer, OperationType> lookup;
	
	private static synchronized HashMap<Integer, OperationType> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Integer, OperationType>();
		}
		return lookup;
	}
	
	OperationType(int value){
		code = (byte)value;
		getLookup().put(value, this);
	}
	
	public int getCode(){
		return code;
	}
	
	public static OperationType fromCode(int value){
		return getLookup().get(value);
	}	
	
}
