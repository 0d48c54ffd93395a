/*
 * Lists the receipt types, converts between each type and its ordinal, and sorts the types into
 * overlapping classes. These are fiscal receipts, receipts allowed within the 24-hour window, and
 * tax-officer operations. Each class is a fixed switch over the constants.
 */
package com.zenvilin.fiscalcore.journal.receipt;

public enum RecType
{
    Undef,
    Sell,
    Buy,
    SellRefund,
    BuyRefund,
    ZReport,
    XReport,
    PaidIn,
    PaidOut,
    Unfiscal,
    Report,
    FiscalReport,
    SelfTest,
    Register,
    EKLZActivate,
    EKLZClose;

    private static java.util.HashMap<Integer, RecType> instances;

    private static synchronized java.util.HashMap<Integer, RecType> getInstances()
    {
        if (instances == null)
            instances = new java.util.HashMap<>();

        return instances;
    }

    RecType()
    {
        getInstances().put(this.ordinal(), this);
    }

    /**
     * The value is the ordinal, so inserting or reordering constants changes every stored value.
     */
    public int getValue()
    {
        return this.ordinal();
    }

    /**
     * Lookup is by ordinal; forValue(5) gives ZReport, and an unknown value gives null.
     */
    public static RecType forValue(int value)
    {
        return getInstances().get(value);
    }

    /**
     * Undef, XReport, PaidIn, PaidOut, Unfiscal, Report and SelfTest fall to the default and are
     * not fiscal.
     */
    public boolean getIsFiscal()
    {
        switch(this)
        {
            case Sell:
            case Buy:
            case SellRefund:
            case BuyRefund:
            case ZReport:
            case FiscalReport:
            case Register:
            case EKLZActivate:
            case EKLZClose:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only Undef, ZReport, SelfTest and Register return false here.
     */
    public boolean getIs24Hour()
    {
        switch (this)
        {
            case Sell:
            case Buy:
            case SellRefund:
            case BuyRefund:
            case XReport:
            case PaidIn:
            case PaidOut:
            case Unfiscal:
            case Report:
            case FiscalReport:
            case EKLZActivate:
            case EKLZClose:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each of these four types is also fiscal by getIsFiscal.
     */
    public boolean getIsTaxOfficer()
    {
        switch(this)
        {
            case FiscalReport:
            case Register:
            case EKLZActivate:
            case EKLZClose:
                return true;
            default:
                return false;
        }
    }
}
