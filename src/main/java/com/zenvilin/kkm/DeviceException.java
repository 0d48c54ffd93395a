/*
 * Unchecked exception that carries the ResponseCode a device reported; its message is that code's
 * constant name, such as BadFormat.
 */
package com.zenvilin.kkm;

public class DeviceException extends RuntimeException {
	
	private static final long serialVersionUID = -6760629366578061661L;
	public final ResponseCode getResponseCode() {
		return responseCode;
	}
	private void setResponseCode(ResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	public DeviceException(ResponseCode respCode){
		super(respCode.name());
		this.setResponseCode(respCode);		
	}
	
	
	/**
	 * The Ok default from fromCode(0) is set first and is then replaced by the constructor's
	 * argument.
	 */
	private ResponseCode responseCode = ResponseCode.fromCode(0);	
}
