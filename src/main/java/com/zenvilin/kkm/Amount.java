/*
 * Holds a 5-byte BCD money value for record layouts. The BigDecimal constructor encodes through
 * the inherited setDecimal with the Amount field-kind code, and getAmount decodes through
 * getDecimal with the same code. The getBytes and setBytes overrides expose the public bytes array
 * to that inherited BcdField logic.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;

import java.math.BigDecimal;

@Struct(padding = Amount.LENGTH)
public class Amount extends BcdField {
    private static final long serialVersionUID = -793634497205675029L;
    protected static final int LENGTH = 5;

    @Offset
    @Size(size = LENGTH)
    public byte[] bytes;

    public Amount() {
    }

    public Amount(BigDecimal amount) {
        setDecimal(amount, FieldKind.Amount.getCode(), LENGTH);
    }

    public BigDecimal getAmount() {
        return super.getDecimal(FieldKind.Amount.getCode());
    }

    @Override
    protected byte[] getBytes() {
        return bytes;
    }

    @Override
    protected void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
