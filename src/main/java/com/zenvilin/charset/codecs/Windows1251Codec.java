/*
 * Binds CodePageCoder to the windows-1251 charset; Charset.forName throws when the runtime lacks
 * it.
 */
package com.zenvilin.charset.codecs;

import java.nio.charset.Charset;

import com.zenvilin.charset.CodePageCoder;

/** Windows Cyrillic, code page 1251. */
public class Windows1251Codec extends CodePageCoder {
	public Windows1251Codec() {
		super(Charset.forName("windows-1251"));
	}
}
