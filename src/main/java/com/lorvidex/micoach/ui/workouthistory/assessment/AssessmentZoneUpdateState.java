/*
 * Maps assessment zone-update outcomes to integer codes and finds a state from its code.
 */
package com.lorvidex.micoach.ui.workouthistory.assessment;

public enum AssessmentZoneUpdateState {

	UNKNOWN(-1), ZONES_UPDATED(0), SYNCING(1), NO_NETWORK(2), ZONES_NOT_CHANGED(3);

	private int value;

	private AssessmentZoneUpdateState(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public static AssessmentZoneUpdateState fromValue(int value)
	{

		for (AssessmentZoneUpdateState type : AssessmentZoneUpdateState.values())
		{
			if (type.value == value)
			{
				return type;
			}
		}

		// A code with no matching constant, such as 7, yields null rather than UNKNOWN.
		return null;
	}

}
