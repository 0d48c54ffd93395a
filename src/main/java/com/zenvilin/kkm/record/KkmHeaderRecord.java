/*
 * Models a 28-byte device header record: after the type byte come a 12-byte fixed-encoded serial,
 * an EklzNumber and a Bcd6Text innNumber. The getters replace null parts with empty values, and
 * toString formats all three in a protocol-dependent layout.
 */
package com.zenvilin.kkm.record;

import com.zenvilin.annotations.FixedStringEncoding;
import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.kkm.Bcd6Text;
import com.zenvilin.kkm.EklzNumber;
import com.zenvilin.kkm.LengthCode;

@Struct(padding = KkmHeaderRecord.LENGTH) // 28
public class KkmHeaderRecord extends BaseRecord {
    private static final long serialVersionUID = 5367020844146441739L;
    protected static final int LENGTH = 0x1C; // 28

    @Offset(order = 0)
    @FixedStringEncoding(size = 12)
    public String kkmSerial;

    @Offset(order = 1)
    public EklzNumber eklzNumber;

    @Offset(order = 2)
    public Bcd6Text innNumber;

    public KkmHeaderRecord() {
    }

    public KkmHeaderRecord(String kkmSerial, EklzNumber eklzNum, Bcd6Text innNum){
        super(RecordType.KkmHeader);
        this.kkmSerial = kkmSerial;
        this.eklzNumber = eklzNum;
        this.innNumber = innNum;
    }

    public final String getKkmSerial() {
        // Stores the empty string in the field, so later calls and toString see the same non-null
        // value.
        return kkmSerial != null ? kkmSerial : (kkmSerial = "");
    }

    public final String getEklzNumber() {
        if (eklzNumber == null) {
            eklzNumber = new EklzNumber();
        }
        return eklzNumber.getNumber();
    }

    public final String getInnNumber() {
        if (innNumber == null) {
            innNumber = new Bcd6Text();
        }
        return innNumber.getText();
    }

    @Override
    public String toString() {
        // Under LengthCode._40, the serial is followed directly by the REG label with no line
        // break; otherwise each value gets its own line. The arguments are the serial, then
        // innNumber, then the EKLZ number, matching the placeholders.
        String msg = Command.getProtocol() == LengthCode._40
                ? "ККМ %sРЕГ %s\r\nЭКЛЗ %s"
                : "ККМ %s\r\nРЕГ %s\r\nЭКЛЗ %s";
        return String.format(msg, getKkmSerial(), getInnNumber(), getEklzNumber());
    }
}
