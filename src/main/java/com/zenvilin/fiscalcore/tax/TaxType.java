/*
 * Maps each tax type to its ordinal number and back: getValue returns the ordinal, and forValue
 * looks it up in a map that each constant fills as it is built.
 */
package com.zenvilin.fiscalcore.tax;

import java.util.HashMap;

/**
 * Тип налога.
 */
public enum TaxType {	

	/**
	 * НДС
	 */
	VAT, 	
	;

    public int getValue() {
        return this.ordinal();
    }

    /**
     * Returns null for a number with no constant, such as 1 while VAT is the only one.
     */
    public static TaxType forValue(int value) {
        return getMappings().get(value);
    }

    private static HashMap<Integer, TaxType> mappings;
    /**
     * The map is created on the first call, which comes from the constructor while the constants
     * are still being built.
     */
    private synchronized static HashMap<Integer, TaxType> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, TaxType>();
        }
        return mappings;
    }

    TaxType() {
        getMappings().put(this.ordinal(), this);
    }

}
