/*
 * Reads a receipt reference into a KpkRecord and offers it both as a number and as text.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.KpkRecord;

@Struct(padding = ReceiptRefResponse.LENGTH)
public class ReceiptRefResponse extends Response {
    private static final long serialVersionUID = -2819532461474412984L;

    protected static final int LENGTH = 11;

    @Offset(order=0)
    public KpkRecord receiptNumber;

    public ReceiptRefResponse() {
        this.receiptNumber = new KpkRecord();
    }

    public final int getNumber() {
        // receiptNumber is public and may be set to null after construction, so each getter first
        // puts an empty KpkRecord in its place.
        if (receiptNumber == null) {
            this.receiptNumber = new KpkRecord();
        }
        return receiptNumber.getKpkNum();
    }

    public final String getNumberText() {
        if (receiptNumber == null) {
            this.receiptNumber = new KpkRecord();
        }
        return receiptNumber.getKpkVal();
    }

    @Override
    public String toString() {
        // Pads the number to six digits: number 42 gives "000042#" followed by the text form.
        return String.format("%06d#%s", getNumber(), getNumberText());
    }
}
