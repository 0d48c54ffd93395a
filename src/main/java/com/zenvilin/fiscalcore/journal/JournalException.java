/*
 * Unchecked exception thrown by journal checks, carrying an ErrorCode beside its message so
 * callers can tell which refusal occurred.
 */
package com.zenvilin.fiscalcore.journal;

public class JournalException extends RuntimeException {
	
	private static final long serialVersionUID = -3701002738097536058L;

	public enum ErrorCode {
		HardwareFault,
		DayOpenOF,
		LastDocOlder,
		AccessFault,
		Blocked,
	}

	private ErrorCode errorCode;
	
	public JournalException(ErrorCode errorCode, String message) {
		super(message); 
		this.errorCode = errorCode;
	}
	
	public ErrorCode getErrorCode() {
		return errorCode;
	}

}
