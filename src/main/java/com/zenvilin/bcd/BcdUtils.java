/*
 * Converts between numbers, digit strings and packed BCD byte arrays, with two decimal digits per
 * byte and the higher digit in the high nibble. Index 0 holds the most significant pair, and
 * encoders fill from the last index backward, so unused leading bytes stay zero. The decimal
 * methods treat dot as a count of implied decimal places.
 */
package com.zenvilin.bcd;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Formatter;
import java.util.HashMap;

public final class BcdUtils {
	
	// Shared BigDecimal instances for the decimal digits 0..9
	static private enum DigitCache {
		_0(0),
		_1(1),
		_2(2),
		_3(3),
		_4(4),
		_5(5),
		_6(6),
		_7(7),
		_8(8),
		_9(9);
		
		private static HashMap<Integer, BigDecimal> cache;
		
		/**
		 * The map is created on first use because enum constants are built before static
		 * initialisers run, so an initialiser on cache would then wipe the constructors' entries.
		 */
		private static synchronized HashMap<Integer, BigDecimal> getCache(){
			if(cache == null){
				cache = new HashMap<Integer, BigDecimal>();
			}
			return cache;
		}
		
		DigitCache(int value){
			getCache().put(value, new BigDecimal(value));
		}
		
		public static BigDecimal digit(int value){
			return getCache().get(value);
		}		
	}	

	public static byte toBcdByte(byte hex)
	{
		if (hex > 99) throw new BcdFormatException("toBcd: HEX value > 99");
		// Tens go to the high nibble and units to the low: 45 gives 4<<4 | 5 = 0x45.
		return (byte) (hex / 10 << 4 | hex % 10);
	}


	public static byte[] toBcd(byte[] hex)
	{
		byte[] bcd = new byte[hex.length];
		int index = 0;

		for (byte hexByte : hex)
		{
			bcd[index++] = toBcdByte(hexByte);
		}
		return bcd;
	}

	private static byte fromBcdByte(byte bcd)
	{
		return (byte) ((bcd >> 4 & 0xF) * 10 + (bcd & 0xF));
	}

	public static byte[] fromBcd(byte[] bcd)
	{
		byte[] hex = new byte[bcd.length];
		int index = 0;
		
		for (byte bcdByte : bcd)
		{
			hex[index++] = fromBcdByte(bcdByte);
		}
		
		return hex;
	}
	
	private static byte charToNibble(char c){
		switch(c){
		case '0': return 0;
		case '1': return 1;
		case '2': return 2;
		case '3': return 3;
		case '4': return 4;
		case '5': return 5;
		case '6': return 6;
		case '7': return 7;
		case '8': return 8;
		case '9': return 9;
		default:
			throw new IllegalArgumentException("c");		
		}		
	}
	
	public static byte[] stringToBcd(String str, int bcdLength){
		// An odd-length string gets a leading zero so that digits pair up: "123" becomes "0123".
		if(str.length() %2 != 0){
			str = '0' + str;
		}
		
		// Throws when there are more digit pairs than bytes; shorter strings are right-aligned
		// after zero bytes, so "123" into 3 bytes gives 00 01 23.
		if(str.length() / 2 > bcdLength){
			throw new IllegalArgumentException("string");
		}
		
		byte[] bcd = new byte[bcdLength];
		int i = bcdLength - 1;
		for(int j = str.length()/2  - 1; j >= 0; j--){
			bcd[i] = (byte)((charToNibble(str.charAt(j*2)) << 4) | charToNibble(str.charAt(j*2 +  1)));
			--i;
		}		
		return bcd;
	}

	public static long bcdToLong(byte[] bcd)
	{
		long result = 0;
		// Each byte adds two digits, high nibble first, so 0x12 0x34 gives 1234; the masks drop
		// the sign-extension bits.
		for (int bcdByte : bcd) {
			result *= 10;
			result += bcdByte >> 4 & 0xF;
			result *= 10;
			result += bcdByte & 0xF;
		}
		return result;
	}
	
	public static int bcdToInt(byte[] bcd)
	{
		int result = 0;
		for (int b : bcd)
		{
			result *= 10;
			result += b >> 4 & 0xF;
			result *= 10;
			result += b & 0xF;
		}
		return result;
	}

	public static byte[] longToBcd(long value, int bcdLength)
	{
		byte[] bcd = new byte[bcdLength];
		int index = bcdLength - 1;

		// 1234 into 2 bytes gives 12 34; the break keeps an odd leading digit alone in the low
		// nibble, and 0 leaves all bytes zero.
		while (index >= 0 && value != 0)
		{
			bcd[index] = (byte) (value % 10 & 0x0F);
			value /= 10;
			if (value == 0) break;
			bcd[index] |= (byte) (value % 10 << 4);
			value /= 10;
			index--;
		}

		// Digits still left mean the value does not fit, so 12345 into 2 bytes throws.
		if (value != 0) throw new BcdOverflowException("value is greater than BCD max value");

		return bcd;
	}
	
	/**
	 * Each byte prints as two lowercase hex digits, which for BCD are its two decimal digits.
	 */
	public static Appendable appendHex(byte[] buf, Appendable sb) {
		Formatter f = new Formatter(sb);
		for (int i = 0; i < buf.length; i++) {
			f.format("%02x", buf[i]);		
		}		
		f.close();
		return sb;
	}
	
	public static String bcdToString(byte[] bcd){		
		return appendHex(bcd, new StringBuilder()).toString();		
	}

	public static byte[] decimalToBcd(BigDecimal value, int dot, int length)
	{		
		byte[] bcd = new byte[length];		
		// Surplus fractional digits are rounded half up: 1.005 with dot 2 gives 101.
		value = value.movePointRight(dot).setScale(0, RoundingMode.HALF_UP);		

		int index = length - 1;		
		// Uses the same packing as longToBcd on the scaled integer: 12.34 with dot 2 becomes 1234
		// and ends in bytes 12 34.
		while (index >= 0 && value.compareTo(BigDecimal.ZERO) != 0)
		{			
			bcd[index] = (byte) (value.remainder(BigDecimal.TEN).intValue() & 0x0F);			
			value = value.divideToIntegralValue(BigDecimal.TEN);
			if (value.compareTo(BigDecimal.ZERO) == 0) break;
			bcd[index] |= (byte) (value.remainder(BigDecimal.TEN).intValue() << 4);
			value = value.divideToIntegralValue(BigDecimal.TEN);
			index--;
		}

		if (value.compareTo(BigDecimal.ZERO) != 0) throw new BcdOverflowException("value is greater than BCD max value");

		return bcd;
	}
	

	/**
	 * Accumulates digits as bcdToLong does and then moves the point, so 0x12 0x34 with dot 2 gives
	 * 12.34.
	 */
	public static BigDecimal bcdToDecimal(byte[] bcd, int dot)
	{
		BigDecimal result = BigDecimal.ZERO;		
		for (byte bcdByte : bcd) {
			result = result.multiply(BigDecimal.TEN);
			result = result.add(DigitCache.digit((bcdByte >> 4) & 0x0F));						
			result = result.multiply(BigDecimal.TEN);
			result = result.add(DigitCache.digit((bcdByte) & 0x0F));			
		}
		
		return result.movePointLeft(dot);
	}	
}
