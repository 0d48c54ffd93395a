/*
 * Lists the receipt states and maps an integer back to its state by ordinal.
 */
package com.zenvilin.fiscalcore.journal.receipt;

public enum RecState
{
    Opened,
    Total,
    Closed;

    private static java.util.HashMap<Integer, RecState> instances;

    private static synchronized java.util.HashMap<Integer, RecState> getInstances()
    {
        if (instances == null)
        {
            instances = new java.util.HashMap<>();
        }
        return instances;
    }

    RecState()
    {
        getInstances().put(this.ordinal(), this);
    }

    public int getValue()
    {
        return this.ordinal();
    }

    /**
     * HashMap.get gives null for an integer that is not an ordinal, so forValue(3) returns null
     * and forValue(1) returns Total.
     */
    public static RecState forValue(int value)
    {
        return getInstances().get(value);
    }
}
