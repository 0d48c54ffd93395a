/*
 * Unchecked exception that BcdUtils.toBcdByte throws when a byte above 99 cannot be packed into
 * two digits.
 */
package com.zenvilin.bcd;

public class BcdFormatException extends RuntimeException {
	private static final long serialVersionUID = 7727893355227112111L;	
	
	public BcdFormatException(){
		super();
	}
	
	public BcdFormatException(String message){
		super(message);
	}

}
