/*
 * Holds a state reply: an amount, a date-time, an item count, an EklzNumber read through getName,
 * and status flags. Both the entry type and the flag set are derived from those status flags. The
 * constructor gives every field a starting value. All fields are public, so each getter recreates
 * its field with a no-arg instance if it was later set to null.
 */
package com.zenvilin.response;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Amount;
import com.zenvilin.kkm.BcdDateTime;
import com.zenvilin.kkm.EklzNumber;
import com.zenvilin.kkm.KpkNumber;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.kkm.StatusFlags;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EnumSet;

@Struct(padding = StateResponse.LENGTH)
public class StateResponse extends Response {
    private static final long serialVersionUID = -523497459785788832L;

    protected static final int LENGTH = 24;

    @Offset(order=0)
    public Amount amount;

    @Offset(order=1)
    public BcdDateTime date;

    @Offset(order=2)
    public KpkNumber itemCount;

    @Offset(order=3)
    public EklzNumber name;

    @Offset(order=4)
    public StatusFlags statusFlags;

    public StateResponse() {
        amount = new Amount(BigDecimal.ZERO);
        // The date starts at Long.MIN_VALUE milliseconds, the earliest instant a Date can hold;
        // the other fields start at zero or an empty string.
        date = new BcdDateTime(new Date(Long.MIN_VALUE));
        itemCount = new KpkNumber(0);
        name = new EklzNumber("");
        statusFlags = new StatusFlags();
    }

    public final Date getDate() {
        if (date == null) {
            date= new BcdDateTime();
        }
        return date.getDate();
    }

    public final int getItemCount() {
        if (itemCount == null) {
            itemCount = new KpkNumber();
        }
        return itemCount.getValue();
    }

    public final OperationType getEntryType() {
        // getEntryType and getStatusFlags share statusFlags, so whichever runs first may install
        // the default that the other then reads.
        if (statusFlags == null) {
            statusFlags = new StatusFlags();
        }
        return statusFlags.getDocType();
    }

    public final EnumSet<StatusFlags.StatusFlag> getStatusFlags() {
        if (statusFlags == null) {
            statusFlags = new StatusFlags();
        }
        return statusFlags.getFlags();
    }

    public final String getName() {
        if (name == null) {
            name= new EklzNumber();
        }
        return name.getNumber();
    }

    public final BigDecimal getAmount() {
        if (amount == null) {
            amount= new Amount();
        }
        return amount.getAmount();
    }
}
