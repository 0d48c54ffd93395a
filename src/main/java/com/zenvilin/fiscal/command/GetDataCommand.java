/*
 * Header-only request that pulls data from the device. Its reply class follows the shared
 * protocol, and an empty answer is allowed.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.ResponseCode;
import com.zenvilin.response.Response;

@Struct(padding = GetDataCommand.LENGTH)
public class GetDataCommand extends Command {

	private static final long serialVersionUID = 4250140169593710758L;

	protected static final int LENGTH = 4;

	public GetDataCommand() {
		super(com.zenvilin.kkm.Command.GetData, LENGTH);
	}

	/**
	 * Text responses come back as strings, with the protocol choosing the short or long parser.
	 */
	@Override
	public Class<?> responseClass() {
		return protocolResponseClass();
	}

	@Override
	public void checkResponse(Response resp) {

		// NoData means nothing is left to read, so it returns before the base check.
		if (resp.getResponseCode() == ResponseCode.NoData) {
			return;
		}

		super.checkResponse(resp);
	}

}
