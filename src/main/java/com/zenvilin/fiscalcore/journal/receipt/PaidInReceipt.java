/*
 * Movement receipt whose type is always PaidIn.
 */
package com.zenvilin.fiscalcore.journal.receipt;

public class PaidInReceipt extends MovementReceipt
{
    private static final long serialVersionUID = -582910859701347464L;

    @SuppressWarnings("WeakerAccess")
    public PaidInReceipt()
    {
        super(RecType.PaidIn);
    }
}
