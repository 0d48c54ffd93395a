package com.zenvilin.fiscalcore.clock;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarClock extends Clock
{
	// Set time less the system calendar, in milliseconds; held in memory only.
	private long offset;

	@Override
	public Date now()
	{
		// The locale only chooses the calendar system; getTimeInMillis() is the current instant either
		// way.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		return new Date(calendar.getTimeInMillis() + offset);
	}

	@Override
	public void setTime(Date value)
	{
		offset = value.getTime() - Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
	}
	
	@Override
	public boolean check()
	{
		return true;
	}

	@Override
	public void stop()
	{
	}

	@Override
	public String getName()
	{
		return "Rtc device System Calendar";
	}
}
