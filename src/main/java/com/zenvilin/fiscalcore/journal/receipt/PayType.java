/*
 * Lists the payment kinds and maps each ordinal back to its constant through a lazily created map.
 */
package com.zenvilin.fiscalcore.journal.receipt;

public enum PayType
{
	Cash,
	Card,
	Bank,
	Voucher,
	Tare;

	/**
	 * This field has no initializer, so the map filled while the constants are built is not
	 * overwritten afterwards.
	 */
	private static java.util.HashMap<Integer, PayType> instances;
	private static synchronized java.util.HashMap<Integer, PayType> getInstances()
	{
		if (instances == null)
		{
			instances = new java.util.HashMap<Integer, PayType>();
		}
		return instances;
	}

	PayType()
	{
		getInstances().put(this.ordinal(), this);
	}

	public static PayType forValue(int value)
	{
		return getInstances().get(value);
	}
}
