/*
 * Requests one dump page by its number and expects a DumpPageResponse that holds the page bytes.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.response.DumpPageResponse;

@Struct(padding = DumpPageRequest.LENGTH)
public class DumpPageRequest extends Command {
    private static final long serialVersionUID = -9060466604339468921L;

    protected static final int LENGTH = 6;

    @Offset(order=0)
    public short pageNum;

    public DumpPageRequest(int pageNum) {
        super(com.zenvilin.kkm.Command.DumpRequest, LENGTH);
        // Numbers above 32767 wrap when cast to short, so page 40000 is sent as -25536.
        this.pageNum = (short)pageNum;
    }

    @Override
    public Class<?> responseClass() {
        return DumpPageResponse.class;
    }
}
