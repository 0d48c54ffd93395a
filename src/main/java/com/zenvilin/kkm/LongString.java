/*
 * Carries a text field that its annotation lays out as 40 bytes in code page 866. The no-argument
 * constructor starts from an empty string, so getText returns null only if null was passed in or
 * assigned.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.FixedStringEncoding;
import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;

import java.io.Serializable;

@Struct(padding = LongString.LENGTH)
public class LongString implements Serializable {
    private static final long serialVersionUID = -944720136544609921L;
    protected static final int LENGTH = 40;

    @Offset
    @FixedStringEncoding(size = LENGTH, codePage = 866)
    public String text;

    public LongString(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public LongString() {
        this("");
    }
}
