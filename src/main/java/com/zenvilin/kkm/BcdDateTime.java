/*
 * Stores a date and time to the minute as five packed BCD bytes: the year minus 2000, then month,
 * day, hour and minute. setDate reads these fields in the default time zone, and getDate rebuilds
 * a Date from them with seconds and milliseconds set to zero, so a round trip truncates to the
 * minute.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@Struct(padding = BcdDateTime.LENGTH)
public class BcdDateTime implements Serializable {
	private static final long serialVersionUID = -3210315477914810922L;
	
	protected static final int LENGTH = 5;
	private static final int YEAR_INDEX = 0;
	private static final int MONTH_INDEX = 1;
	private static final int DAY_INDEX = 2;
	private static final int HOUR_INDEX = 3;
	private static final int MINUTE_INDEX = 4;
	private static final int BASE_YEAR = 2000;
	
	@Offset
	@Size(size = LENGTH)
	public byte[] packed;
	
	public BcdDateTime(){
		this(minDate());
	}
	
	public BcdDateTime(Date value){
		setDate(value);
	}
	

	public final Date getDate(){
		
		byte[] hex = BcdUtils.fromBcd(packed);		
	  // getInstance starts at the current moment, but the set calls below overwrite every field
	  // down to milliseconds, so none of that moment survives.
	  Calendar value = Calendar.getInstance();
	  // Seconds and milliseconds are forced to 0.
	  value.set(hex[BcdDateTime.YEAR_INDEX] + BcdDateTime.BASE_YEAR, hex[BcdDateTime.MONTH_INDEX] - 1,
	      hex[BcdDateTime.DAY_INDEX], hex[BcdDateTime.HOUR_INDEX], hex[BcdDateTime.MINUTE_INDEX], 0);
	  value.set(Calendar.MILLISECOND, 0);
		
		return value.getTime();
	}
	
	public final void setDate(Date value) {
	  byte[] hex = new byte[LENGTH];		
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(value);		
	  // 2024-03-07 09:05 packs as 24 03 07 09 05; Calendar's MONTH is zero-based, hence the +1,
	  // and HOUR_OF_DAY runs 0..23.
	  hex[BcdDateTime.YEAR_INDEX] = (byte)(cal.get(Calendar.YEAR) - BASE_YEAR);
	  hex[BcdDateTime.MONTH_INDEX] = (byte)(cal.get(Calendar.MONTH) + 1);
	  hex[BcdDateTime.DAY_INDEX] = (byte)cal.get(Calendar.DAY_OF_MONTH);
	  hex[BcdDateTime.HOUR_INDEX] = (byte)cal.get(Calendar.HOUR_OF_DAY);
	  hex[BcdDateTime.MINUTE_INDEX] = (byte)cal.get(Calendar.MINUTE);
	  packed = BcdUtils.toBcd(hex);
	}
	
	/**
	 * The earliest date and time the field can hold: 2000-01-01 00:00.
	 */
	private static Date minDate(){
		return new GregorianCalendar(BASE_YEAR, Calendar.JANUARY, 1).getTime(); 
	}	
}
