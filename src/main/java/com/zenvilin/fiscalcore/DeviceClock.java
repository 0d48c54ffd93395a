/*
 * Reads and sets time through a Clock held statically, so constructing any instance replaces the
 * clock for every instance.
 */
package com.zenvilin.fiscalcore;

import com.zenvilin.fiscalcore.clock.Clock;

import java.util.Date;

public class DeviceClock {
	private static Clock device;

	public DeviceClock(Clock value) {
		device = value;
	}

	public final Date getDateTime() {
		return device.now();
	}

	public final void setDateTime(Date value) {
		device.setTime(value);
	}
}
