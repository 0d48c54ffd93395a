package com.zenvilin.fiscalcore.clock;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarClock extends Clock
{
	@Override
	public Date now()
	{
		// The locale only chooses the calendar system; getTime() is the current instant either
		// way.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		return calendar.getTime();
	}

	@Override
	public void setTime(Date value)
	{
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
