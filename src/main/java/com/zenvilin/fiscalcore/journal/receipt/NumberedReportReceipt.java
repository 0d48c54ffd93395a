/*
 * Report receipt that keeps the number passed at construction and returns it through the getter.
 */
package com.zenvilin.fiscalcore.journal.receipt;

public abstract class NumberedReportReceipt extends GenericReceipt implements Numbered
{
    private static final long serialVersionUID = -2392684945192923469L;
    /**
     * Set once in the constructor; nothing here changes it.
     */
    private int _number;

    public NumberedReportReceipt(RecType recType, int number)
    {
        super(recType);
        _number = number;
    }

    @Override
    public int getNumber()
    {
        return _number;
    }
}
