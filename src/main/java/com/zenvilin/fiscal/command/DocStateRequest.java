/*
 * Asks for the document state by passing DocState to StateRequest, and reads the reply as a
 * StateResponse.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.response.StateResponse;

/**
 * DocStateRequest.LENGTH resolves to the inherited StateRequest.LENGTH, which is 5.
 */
@Struct(padding = DocStateRequest.LENGTH)
public class DocStateRequest extends StateRequest {
    private static final long serialVersionUID = -5576388761195349863L;

    public DocStateRequest() {
        super(StateCode.DocState);
    }

    @Override
    public Class<?> responseClass() {
        return StateResponse.class;
    }
}
