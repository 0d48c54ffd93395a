package com.zenvilin.kkm.record;

import com.zenvilin.annotations.Struct;

@Struct(padding = ExtendedRecord.LENGTH)
public class ExtendedRecord extends BaseRecord {
    private static final long serialVersionUID = -2476574183384019058L;
    /**
     * Carries only the type byte; shares LENGTH 0x31 with ReportTotalsRecord.
     */
    protected static final int LENGTH = 0x31;

}
