/*
 * Models a 21-byte text record: the type byte followed by a ShortString that is encoded as 16
 * bytes in code page 866. Both constructors set type Text, which LongTextRecord also uses, and
 * toString returns only the text.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.ShortString;

@Struct(padding = TextRecord.LENGTH) // 21
public class TextRecord extends BaseRecord {
    private static final long serialVersionUID = -1649858804948755797L;
    protected static final int LENGTH = 0x15; // 21

    @Offset(order = 0)
    public ShortString text;

    public TextRecord() {
        super(RecordType.Text);
    }

    public TextRecord(String text) {
        super(RecordType.Text);
        this.text = new ShortString(text);
    }

    public final String getText() {
        if (text == null) {
            text = new ShortString();
        }
        return text.getText();
    }

    @Override
    public String toString() {
        return getText();
    }
}
