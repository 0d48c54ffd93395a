/*
 * Unchecked exception thrown when a number needs more BCD bytes than the requested length.
 */
package com.zenvilin.bcd;

public class BcdOverflowException extends RuntimeException {
	private static final long serialVersionUID = 5687085778660684966L;
	
	public BcdOverflowException(){
		super();
	}
	
	public BcdOverflowException(String message){
		super(message);
	}
}
