/*
 * A reply with no payload: only the header status byte is set, to Ok by default or to a given
 * response code.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.ResponseCode;

@Struct(padding = OkResponse.LENGTH)
public class OkResponse extends Response {
    private static final long serialVersionUID = -6371984978090316861L;

    protected static final int LENGTH = 4;

    public OkResponse() {
        this(ResponseCode.Ok);
    }

    public OkResponse(ResponseCode respCode) {
        // Only the low 8 bits of the code are kept. If the code includes the warning bit,
        // hasWarning reports true and getResponseCode masks that bit out.
        this.statusByte = (byte)respCode.getCode();
    }
}
