/*
 * Wraps a single ShortString value. The string constructor and setValue build the wrapper, and
 * getValue creates an empty one when none has been set.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.ShortString;

@Struct(padding = StringResponse.LENGTH)
public class StringResponse extends Response {
    private static final long serialVersionUID = -4603661785924794983L;

    protected static final int LENGTH = 20;

    @Offset(order=0)
    public ShortString value;

    public StringResponse() {
    }

    public StringResponse(String value) {
        setValue(value);
    }

    public final String getValue() {
        // After the no-arg constructor, value is null, so getValue and toString install an empty
        // ShortString instead of failing.
        if (value == null) {
            value = new ShortString();
        }
        return value.getText();
    }

    public final void setValue(String value) {
        this.value = new ShortString(value);
    }

    @Override
    public String toString() {
        return getValue();
    }
}
