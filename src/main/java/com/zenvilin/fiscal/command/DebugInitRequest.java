/*
 * Sends the debug-initialize command with no payload and expects a plain OkResponse in reply.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.response.OkResponse;

@Struct(padding = DebugInitRequest.LENGTH)
public class DebugInitRequest extends Command {
    private static final long serialVersionUID = -4504424960445366480L;

    protected static final int LENGTH = 4;
    private static final int maxCount = 100000;

    public DebugInitRequest() {
        super(com.zenvilin.kkm.Command.DebugInitialize, LENGTH);
    }

    @Override
    public Class<?> responseClass() {
        return OkResponse.class;
    }

    /**
     * Returns maxCount, 100000, in place of the inherited timeout value, so this command gets its
     * own fixed limit.
     */
    @Override
    public int timeoutValue() {
        return maxCount;
    }
}
