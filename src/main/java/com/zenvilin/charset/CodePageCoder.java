package com.zenvilin.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Encodes and decodes text in one code page. Two coders of the same code page are equal.
 * Characters the code page lacks become '?'.
 */
public class CodePageCoder {
	private final Charset charset;

	protected CodePageCoder(Charset charset) {
		this.charset = charset;
	}

	public byte[] encode(String s) {
		return s.getBytes(charset);
	}

	/**
	 * Encodes count characters of s from off into dst from dstOff, as far as dst has room.
	 * @return the number of bytes written
	 */
	public int encodeInto(String s, int off, int count, byte[] dst, int dstOff) {
		CharsetEncoder encoder = charset.newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		ByteBuffer out = ByteBuffer.wrap(dst, dstOff, dst.length - dstOff);
		encoder.encode(CharBuffer.wrap(s, off, off + count), out, true);
		encoder.flush(out);
		return out.position() - dstOff;
	}

	public String decodeRange(byte[] src, int off, int len) {
		return new String(src, off, len, charset);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CodePageCoder && ((CodePageCoder) o).charset.equals(charset);
	}

	@Override
	public int hashCode() {
		return charset.hashCode();
	}
}
