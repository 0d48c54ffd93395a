/*
 * Lists the record type codes and maps an int code back to its constant. Each constructor
 * registers itself in a lazily created map, and fromCode throws UnknownRecordTypeException for any
 * code not listed.
 */
package com.zenvilin.kkm.record;

import java.util.HashMap;

public enum RecordType {

    KkmHeader           (0x07),
    Activization        (0x08),
    DocHeader           (0x01),
    DayHeader           (0x0E),
    Dpt                 (0x02),
    DptTotal            (0x0C),
    DayClose            (0x09),
    DayCloseTotal       (0x0A),
    AdjDsc              (0x03),
    AdjMrk              (0x04),
    Kpk                 (0x0B),
    DocTotal            (0x06),
    Text                (0x05),
    ;

    private byte code;
    private RecordType(int code) {
        this.code = (byte)(0xff & code);
        // The map is keyed by the int passed in before narrowing, so a lookup must use that same
        // value; for example, 0x0B finds Kpk.
        getCodeMap().put(code, this);
    }

    public int getCode() {
        // Every code here is below 0x80, so the signed byte returns the same positive value.
        return code;
    }

    private static HashMap<Integer, RecordType> codeMap;

    private static synchronized HashMap<Integer, RecordType> getCodeMap() {
        if(codeMap == null) {
            codeMap = new HashMap<Integer, RecordType>();
        }
        return codeMap;
    }

    public static RecordType fromCode(int code) {
        RecordType value = getCodeMap().get(code);
        if(value == null) {
            throw new UnknownRecordTypeException();
        }
        return value;
    }
}
