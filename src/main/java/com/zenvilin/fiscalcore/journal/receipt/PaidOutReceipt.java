/*
 * Movement receipt that always uses the PaidOut type.
 */
package com.zenvilin.fiscalcore.journal.receipt;

public class PaidOutReceipt extends MovementReceipt
{
    private static final long serialVersionUID = 6174178734019578335L;

    public PaidOutReceipt()
    {
        super(RecType.PaidOut);
    }
}
