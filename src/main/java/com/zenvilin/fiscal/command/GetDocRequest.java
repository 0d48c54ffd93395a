/*
 * Requests a document by number as text or in binary form. The number is wrapped in a KpkNumber
 * for the request and unwrapped again by getKpkNumber. There is no responseClass override, so the
 * one inherited from Command decides how the reply is read.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.KpkNumber;

@Struct(padding = GetDocRequest.LENGTH)
public class GetDocRequest extends Command {
    private static final long serialVersionUID = -5519561572427489989L;

    protected static final int LENGTH = 8;

    @Offset(order=0)
    public KpkNumber kpkNumber;

    public GetDocRequest(boolean text, int kpkNum) {
        super(text ? com.zenvilin.kkm.Command.GetDocText : com.zenvilin.kkm.Command.GetDoc, LENGTH);
        this.kpkNumber = new KpkNumber(kpkNum);
    }

    public final int getKpkNumber() {
        return kpkNumber.getValue();
    }
}
