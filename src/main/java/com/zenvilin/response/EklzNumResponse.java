/*
 * Reads the binary EklzNum reply into an EklzNumber field and gives it back as a string.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.EklzNumber;

@Struct(padding = EklzNumResponse.LENGTH)
public class EklzNumResponse extends Response {
    private static final long serialVersionUID = 8726714653293036292L;

    protected static final int LENGTH = 9;

    @Offset(order=0)
    public EklzNumber eklzNum;

    public final String getEklzNum() {
        // If the public field was left null, an empty EklzNumber is put in its place, so the
        // getter returns that default instead of throwing.
        if (eklzNum == null) {
            eklzNum = new EklzNumber();
        }
        return eklzNum.getNumber();
    }
}
