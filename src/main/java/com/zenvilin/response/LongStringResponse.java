/*
 * Wraps a single LongString text field. The string constructor and setText build the wrapper, and
 * getText creates an empty one when none has been set.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.LongString;

@Struct(padding = LongStringResponse.LENGTH)
public class LongStringResponse extends Response {
    private static final long serialVersionUID = 6369613355436419415L;

    protected static final int LENGTH = 44;

    @Offset(order=0)
    public LongString text;

    public LongStringResponse() {
    }

    public LongStringResponse(String value) {
        setText(value);
    }

    public final String getText() {
        // The no-arg constructor leaves text null, so the first call to getText, or to toString
        // through it, installs an empty LongString.
        if (text == null) {
            text = new LongString();
        }
        return text.getText();
    }

    public final void setText(String value) {
        this.text = new LongString(value);
    }

    @Override
    public String toString() {
        return getText();
    }
}
