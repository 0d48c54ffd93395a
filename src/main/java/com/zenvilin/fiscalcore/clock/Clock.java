/*
 * Base for clock devices whose subclasses supply now and setTime; create returns a CalendarClock
 * for the model CALENDAR and null for any other model.
 */
package com.zenvilin.fiscalcore.clock;

import com.zenvilin.fiscalcore.device.Device;

import java.util.Date;

/**
 * Класс общий для всех моделей часового оборудования.
 *
 */
public abstract class Clock extends Device
{
	public abstract Date now();
	public abstract void setTime(Date value);
	
	@Override
	public void start()
	{
	}

	public static Clock create(String model)
	{
		if(model.equals("CALENDAR"))
		{
			return new CalendarClock(); 
		}
		else
		{
			return null;
		}
	}
}
