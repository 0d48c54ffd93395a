/*
 * Requests the EklzNum value as text or in binary form. The flag picks the command and also how
 * the reply is decoded.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.response.EklzNumResponse;

@Struct(padding = EklzNumRequest.LENGTH)
public class EklzNumRequest extends Command {
    private static final long serialVersionUID = -1934788150584363057L;

    protected static final int LENGTH = 4;

    public EklzNumRequest(boolean text) {
        super(text ? com.zenvilin.kkm.Command.GetEklzNumText : com.zenvilin.kkm.Command.GetEklzNum, LENGTH);
    }

    @Override
    public Class<?> responseClass() {
        // Text replies keep the inherited response class; only the binary form is read as
        // EklzNumResponse.
        return isText() ? super.responseClass() : EklzNumResponse.class;
    }
}
