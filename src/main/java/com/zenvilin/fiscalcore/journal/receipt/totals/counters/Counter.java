/*
 * Lists the keys under which receipt totals are kept, and maps receipt and payment types onto them
 * and back. Each constant registers itself by ordinal in a shared map so that forValue can look it
 * up.
 */
package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import com.zenvilin.fiscalcore.journal.receipt.PayType;
import com.zenvilin.fiscalcore.journal.receipt.RecType;

import java.util.HashMap;

public enum Counter
{

    VOID, SELL, SELL_REFUND, BUY, BUY_REFUND, CASH, CARD, BANK, TARE, VOUCHER, PAID_IN, PAID_OUT, ADJ_MRK, ADJ_DSC, X_REPORT, Z_REPORT, CANCEL, NUMBER, TAX;
    private static HashMap<Integer, Counter> ordinalMap;

    /**
     * The map is created on first use because constants register during their own construction;
     * synchronized so that concurrent first calls share one map.
     */
    private static synchronized HashMap<Integer, Counter> getOrdinalMap()
    {
        if (ordinalMap == null)
        {
            ordinalMap = new HashMap<Integer, Counter>();
        }
        return ordinalMap;
    }

    Counter()
    {
        getOrdinalMap().put(ordinal(), this);
    }

    /**
     * Returns the constant with that ordinal, e.g. 3 gives BUY, or null for a value with no
     * constant.
     */
    public static Counter forValue(final int value)
    {
        return getOrdinalMap().get(value);
    }

    public final static Counter getCounter(final RecType recType)
    {
        switch(recType)
        {
            case Sell:
                return SELL;
            case Buy:
                return BUY;
            case SellRefund:
                return SELL_REFUND;
            case BuyRefund:
                return BUY_REFUND;
            case PaidIn:
                return PAID_IN;
            case PaidOut:
                return PAID_OUT;
        }

        // Receipt types outside these six map to VOID.
        return VOID;
    }

    /**
     * True only for SELL_REFUND, BUY and PAID_OUT; PaymentCountersByCounter subtracts totals under
     * these keys instead of adding them.
     */
    public final boolean isPaidOut()
    {
        switch(this)
        {
            case SELL_REFUND:
            case BUY:
            case PAID_OUT:
                return true;
            default:
                return false;
        }
    }

    public final static Counter getCounter(final PayType payType)
    {
        switch(payType)
        {
            case Cash:
                return CASH;
            case Card:
                return CARD;
            case Bank:
                return BANK;
            case Voucher:
                return VOUCHER;
            case Tare:
                return TARE;
        }

        // Payment types outside these five map to VOID.
        return VOID;
    }

    public static PayType getPayType(final Counter ctr)
    {
        switch(ctr)
        {
            case CASH:
                return PayType.Cash;
            case CARD:
                return PayType.Card;
            case BANK:
                return PayType.Bank;
            case TARE:
                return PayType.Tare;
            case VOUCHER:
                return PayType.Voucher;
        }

        // Keys that are not payment keys give null, so callers must check the result.
        return null;
    }
}
