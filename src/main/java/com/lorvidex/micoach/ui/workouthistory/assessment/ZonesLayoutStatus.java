/*
 * Status codes for the zones layout, each carrying an int that fromValue maps back, with null
 * returned for unknown codes such as 7.
 */
package com.lorvidex.micoach.ui.workouthistory.assessment;

public enum ZonesLayoutStatus
{
	ZONES_UPDATED(0),
	SYNCING(1),
	NO_NETWORK(2),
	ZONES_NOT_CHANGED(3);

	private int value;

	public int getValue()
	{
		return this.value;
	}

	/**
	 * This changes the shared constant for the whole app; because fromValue returns the first
	 * match in declaration order, duplicate codes resolve to the earlier constant.
	 */
	public void setValue(int value)
	{
		this.value = value;
	}

	public static ZonesLayoutStatus fromValue(int value)
	{
		for(ZonesLayoutStatus type : ZonesLayoutStatus.values())
		{
			if (type.value == value)
				return type;
		}

		return null;
	}

	private ZonesLayoutStatus(int value)
	{
		this.value = value;
	}
}
