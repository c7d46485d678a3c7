/*
 * Maps each activity kind to a fixed integer id and back: getValue gives a constant's id, and
 * valueOf(int) finds the constant for an id. The ids have gaps (for example 3, then 8, then 12,
 * and 999 for the last constant), so a constant's ordinal is not its id.
 */
package com.lorvidex.micoach.calorieCalculation;

import java.util.Arrays;
import java.util.Iterator;

public enum ActivityType
{
	ActivityTypeNone(0),
	ActivityTypeRunningTrackRoad(1),
	ActivityTypeWalking(2),
	ActivityTypeCyclingRoadBike(3),
	ActivityTypeSwimming(8),
	ActivityTypeSkiingDownhillSnowboarding(12),
	ActivityTypeHiking(13),
	ActivityTypeSkiingNordicCrossCountry(14),
	ActivityTypeSF(15),
	ActivityTypeYogaPilates(19),
	ActivityTypeAerobics(20),
	ActivityTypeCircuitTraining(21),
	ActivityTypeCyclingMountainBike(22),
	ActivityTypeCyclingStationaryBike(23),
	ActivityTypeDancing(24),
	ActivityTypeHorseRiding(25),
	ActivityTypeKayaking(26),
	ActivityTypeRowingIndoor(27),
	ActivityTypeRowingOutdoor(28),
	ActivityTypeRunningTrail(29),
	ActivityTypeRunningIndoorTreadmill(30),
	ActivityTypeInlineSkating(31),
	ActivityTypeSkiingMountaineering(32),
	ActivityTypeCrossTrainerStepperEllipticalTrainer(33),
	ActivityTypeOther(999);

	private final int id;

	private ActivityType(int id)
	{
		this.id = id;
	}

	public int getValue()
	{
		return this.id;
	}

	/**
	 * Overloads the name-based valueOf. It scans the constants in declaration order and stops at
	 * the first match, so 13 gives ActivityTypeHiking. An id that matches no constant, such as 4,
	 * returns null, and callers must check for it.
	 */
	public static ActivityType valueOf(int activityTypeId)
	{
		ActivityType result = null;
		Iterator<ActivityType> iterator = Arrays.asList(values()).iterator();

		while (result == null && iterator.hasNext())
		{
			ActivityType value = iterator.next();
			if (value.getValue() == activityTypeId)
			{
				result = value;
			}
		}

		return result;
	}
}
