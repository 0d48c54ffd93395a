/*
 * Requests the day state and parses the reply as totals.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.response.TotalsResponse;

/**
 * The class declares no LENGTH, so this names the one it inherits.
 */
@Struct(padding = DayStateCommand.LENGTH)
public class DayStateCommand extends StateRequest {

	private static final long serialVersionUID = 1763639145926530841L;

	public DayStateCommand() {
		super(StateRequest.StateCode.DayState);
	}

	@Override
	public Class<?> responseClass() {
		return TotalsResponse.class;
	}

}
