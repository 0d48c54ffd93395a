/*
 * Holds one shared coder each for code pages 866 and 1251, created when the class loads; every
 * getter returns that same instance.
 */
package com.zenvilin.charset;

import com.zenvilin.charset.codecs.Cp866Codec;
import com.zenvilin.charset.codecs.Windows1251Codec;

public final class CodePages {
	private static final CodePageCoder cp866 = new Cp866Codec();
	private static final CodePageCoder cp1251 = new Windows1251Codec();

	private CodePages() {
	}

	public static CodePageCoder getCp866() {
		return cp866;
	}

	public static CodePageCoder getCp1251() {
		return cp1251;
	}
}
