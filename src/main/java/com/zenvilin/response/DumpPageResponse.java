/*
 * Holds one dump page as a fixed 528-byte array. LENGTH 532 leaves 4 bytes beyond the page, the
 * same 4 that OkResponse declares with no payload at all.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;

@Struct(padding = DumpPageResponse.LENGTH)
public class DumpPageResponse extends Response {
    private static final long serialVersionUID = 303658817786718416L;

    protected static final int LENGTH = 532;

    @Offset(order=0)
    @Size(size = 528)
    public byte[] pageData;
}
