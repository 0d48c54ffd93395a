/*
 * Binds CodePageCoder to the IBM866 charset; Charset.forName throws when the runtime lacks it.
 */
package com.zenvilin.charset.codecs;

import java.nio.charset.Charset;

import com.zenvilin.charset.CodePageCoder;

/** DOS Cyrillic, code page 866. */
public class Cp866Codec extends CodePageCoder {
	public Cp866Codec() {
		super(Charset.forName("IBM866"));
	}
}
