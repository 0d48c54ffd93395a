/*
 * Runtime exception carrying an ErrorCode whose number is its ordinal; fromCode maps a number back
 * through a map that each constant fills while being constructed, and returns null for unknown
 * numbers.
 */
package com.zenvilin.fiscalcore;

import java.util.HashMap;

public class FiscalException extends RuntimeException {
	private static final long serialVersionUID = -1416541895624247317L;

	public enum ErrorCode {
		CrcErr,
		Initialized,
		RecCountOf;

		private static HashMap<Integer, ErrorCode> codes;

		/**
		 * Enum constants are built before other static initializers, so the map is created lazily
		 * here; the field has no initializer, so entries added during construction are kept.
		 */
		private static synchronized HashMap<Integer, ErrorCode> getCodes() {
			if (codes == null) {
				codes = new HashMap<Integer, ErrorCode>();
			}
			return codes;
		}

		private ErrorCode() {
			getCodes().put(ordinal(), this);
		}

		public int getCode() {
			return this.ordinal();
		}

		public static ErrorCode fromCode(int value) {
			return getCodes().get(value);
		}
	}

	private ErrorCode error;

	public final ErrorCode getError() {
		return error;
	}

	private void setError(ErrorCode value) {
		error = value;
	}

	public FiscalException(ErrorCode error) {
		super(error.toString());
		ErrorCode _default = ErrorCode.fromCode(0);
		this.error = _default;
		setError(error);
	}
}
