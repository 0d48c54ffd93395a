/*
 * Models a 45-byte text record: the type byte followed by a LongString that is encoded as 40 bytes
 * in code page 866. Both constructors set type Text, getText lazily creates an empty LongString,
 * and toString returns only the text.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.LongString;

@Struct(padding = LongTextRecord.LENGTH) // 45
public class LongTextRecord extends BaseRecord {
    private static final long serialVersionUID = 1858177891139228213L;
    protected static final int LENGTH = 0x2D; // 45

    @Offset(order = 0)
    public LongString text;

    public LongTextRecord() {
        // Uses RecordType.Text like TextRecord; only the 40-character LongString and LENGTH 45 tell
        // the two apart.
        super(RecordType.Text);
    }

    public LongTextRecord(String text) {
        super(RecordType.Text);
        this.text = new LongString(text);
    }

    public final String getText() {
        if (text == null) {
            text = new LongString();
        }
        return text.getText();
    }

    @Override
    public String toString() {
        // Returns the text alone, so printing the record shows no type or label.
        return getText();
    }
}
