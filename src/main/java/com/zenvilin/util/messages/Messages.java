package com.zenvilin.util.messages;

/** The texts of the message keys. */
public final class Messages {
	private Messages() {
	}

	public static String getMessage(MessageKey key) {
		return key.text;
	}
}
