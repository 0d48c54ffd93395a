package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Struct;

@Struct(padding = ExtendedRecord.CODE)
public class ExtendedRecord extends BaseRecord {
    private static final long serialVersionUID = -2476574183384019058L;
    /**
     * Carries only the type byte; shares CODE 0x31 with ReportTotalsRecord.
     */
    protected static final int CODE = 0x31;

}
