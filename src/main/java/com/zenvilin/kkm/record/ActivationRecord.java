/*
 * Models an 18-byte activation record: the inherited type byte, then a BCD date-time, a Bcd6Name
 * registration number and a short Z-report number, in the Offset order shown. The getters replace
 * missing parts with empty instances before decoding. toString builds a printable summary whose
 * line layout depends on Command.getProtocol().
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.kkm.Bcd6Name;
import com.zenvilin.kkm.BcdDateTime;
import com.zenvilin.kkm.LengthCode;

import java.util.Date;

@Struct(padding = ActivationRecord.LENGTH) // 18
public class ActivationRecord extends BaseRecord {
    private static final long serialVersionUID = -654049833167757789L;
    protected static final int LENGTH = 0x12; //18

    @Offset(order = 0)
    public BcdDateTime dateTime;

    @Offset(order = 1)
    public Bcd6Name regNum;

    @Offset(order = 2)
    public short zNum;

    public ActivationRecord() {
    }

    public ActivationRecord(BcdDateTime dateTime, Bcd6Name regNum, short zNum) {
        super(RecordType.Activization);
        this.dateTime = dateTime;
        this.regNum = regNum;
        this.zNum = zNum;
    }

    public final Date getDate() {
        if(dateTime == null) dateTime = new BcdDateTime();
        return dateTime.getDate();
    }

    public final String getRegNum() {
        if(regNum == null) regNum = new Bcd6Name();
        return regNum.getName();
    }

    public final int getZNum() {
        return zNum;
    }

    @Override
    public String toString() {
        // Under LengthCode._40, the date and the shift number share one line; otherwise each item
        // gets its own line. zNum is printed with %04d, so 7 appears as 0007.
        String msg = Command.getProtocol() == LengthCode._40
                ? "ИТОГ АКТИВИЗАЦИИ\r\n%s ЗАКРЫТИЕ СМЕНЫ %04d\r\nРЕГИСТРАЦИОННЫЙ НОМЕР %s"
                : "ИТОГ АКТИВИЗАЦИИ\r\n%s\r\nЗАКР. СМЕНЫ %04d\r\nРЕГ %s";
        return String.format(msg, getDate(), zNum, getRegNum());
    }
}
