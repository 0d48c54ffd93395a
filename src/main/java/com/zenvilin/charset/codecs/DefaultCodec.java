/*
 * Binds CodePageCoder to whatever charset Charset.defaultCharset returns at construction.
 */
package com.zenvilin.charset.codecs;

import java.nio.charset.Charset;

import com.zenvilin.charset.CodePageCoder;

/** The platform's default charset. */
public class DefaultCodec extends CodePageCoder {
	public DefaultCodec() {
		super(Charset.defaultCharset());
	}
}
