/*
 * Stores a calendar date as three packed BCD bytes: the year minus 2000, the month 1..12 and the
 * day of month. setDate reads these fields in the default time zone, and getDate rebuilds them the
 * same way, so a round trip keeps only the day.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.bcd.BcdUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BcdDate implements Serializable {
	private static final long serialVersionUID = 2682421634752252984L;
	private static final int LENGTH = 3;	
	private static final int YEAR_INDEX = 0;
	private static final int MONTH_INDEX = 1;
	private static final int DAY_INDEX = 2;	
	private static final int BASE_YEAR = 2000;
		
	@Offset
	@Size(size = LENGTH)
	public byte[] packed;
	
	public BcdDate(){
		this(minDate());
	}
	
	public BcdDate(Date value){
		setDate(value);
	}	
	
	public final Date getDate(){		
		byte[] hex = BcdUtils.fromBcd(packed);	  
	  Calendar value = Calendar.getInstance();
	  // Only year, month and day are stored, so the result is that day's midnight.
	  value.clear();
	  // Subtracting 1 turns the stored month, which runs from 1, back into Calendar's zero-based
	  // month.
	  value.set(hex[BcdDate.YEAR_INDEX] + BASE_YEAR, hex[BcdDate.MONTH_INDEX] - 1, hex[BcdDate.DAY_INDEX]);
		return value.getTime();
	}
	
	public final void setDate(Date value) {
		byte[] hex = new byte[LENGTH];		
			    
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);		
		// 2024-03-07 packs as 0x24 0x03 0x07, while a year after 2099 leaves more than 99 here and
		// makes toBcdByte throw.
		hex[BcdDate.YEAR_INDEX] = (byte)(cal.get(Calendar.YEAR) - BASE_YEAR);
		hex[BcdDate.MONTH_INDEX] = (byte)(cal.get(Calendar.MONTH) + 1);
		hex[BcdDate.DAY_INDEX] = (byte)cal.get(Calendar.DAY_OF_MONTH);
		packed = BcdUtils.toBcd(hex);
	}
	
	/**
	 * The earliest date the field can hold: 2000-01-01.
	 */
	private static Date minDate(){
		return new GregorianCalendar(BASE_YEAR, Calendar.JANUARY, 1).getTime(); 
	}
}
