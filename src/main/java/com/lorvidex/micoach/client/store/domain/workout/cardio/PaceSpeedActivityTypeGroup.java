package com.lorvidex.micoach.client.store.domain.workout.cardio;

import java.util.Arrays;
import java.util.List;

/**
 * The Enum PaceSpeedActivityTypeGroup.
 * 
 * This enum describes groups of activity types that share the same types of
 * pace/speed fields and thresholds (min, max, step), units (km/hour, minutes/hour) etc.
 */
public enum PaceSpeedActivityTypeGroup
{
	
	RUNNING(ActivityTypeId.RUN, ActivityTypeId.TRAIL_RUNNING, ActivityTypeId.TREADMILL),

	WALKING_HIKING(ActivityTypeId.WALK, ActivityTypeId.HIKING),

	CROSS_TRAINER(ActivityTypeId.CROSS_TRAINER),

	CYCLING(ActivityTypeId.CYCLE, ActivityTypeId.MOUNTAIN_BIKE_CYCLING, ActivityTypeId.STATIONARY_BIKE_CYCLING),

	ROWING(ActivityTypeId.INDOOR_ROWING, ActivityTypeId.OUTDOOR_ROWING),

	SKIING(ActivityTypeId.SKIING_BOARDING, ActivityTypeId.NORDIC_SKIING, ActivityTypeId.SKI_MOUNTAINEERING),

	/**
	 * ActivityTypeId.NONE is listed here, so NONE maps to OTHER by membership as well as through
	 * the fallback.
	 */
	OTHER(ActivityTypeId.OTHER, ActivityTypeId.INLINE_SKATING, ActivityTypeId.YOGA, ActivityTypeId.AEROBICS,
			ActivityTypeId.CIRCUIT_TRAINING, ActivityTypeId.NONE);

	/** The activity type ids. */
	private List<ActivityTypeId> activityTypeIds;

	/**
	 * Instantiates a new pace speed activity type group.
	 * 
	 * @param activityTypeIds the activity type ids
	 */
	private PaceSpeedActivityTypeGroup(ActivityTypeId... activityTypeIds)
	{
		// Arrays.asList gives a fixed-size list backed by the varargs array, so a group's
		// membership never changes after construction.
		this.activityTypeIds = Arrays.asList(activityTypeIds);
	}

	/**
	 * Checks whether this group contains the specified activity type.
	 * 
	 * @param activityTypeId the activity type id
	 * @return True if this group contains the specified activity type
	 */
	public boolean contains(ActivityTypeId activityTypeId)
	{
		return activityTypeIds.contains(activityTypeId);
	}
	
	/**
	 * Checks whether this group contains the specified activity type.
	 * 
	 * @param activityType Activity type id
	 * @return True if this group contains the specified activity type
	 */
	public boolean contains(int activityType)
	{
		return contains(ActivityTypeId.fromInt(activityType));
	}

	/**
	 * Converts an activity id to corresponding {@link PaceSpeedActivityTypeGroup}.
	 * 
	 * @param activityTypeId the activity type id
	 * @return the pace speed activity type group
	 */
	public static PaceSpeedActivityTypeGroup activityTypeToActivityTypeGroup(int activityTypeId)
	{
		return activityTypeToActivityTypeGroup(ActivityTypeId.fromInt(activityTypeId));
	}

	/**
	 * Converts an activity id to corresponding {@link PaceSpeedActivityTypeGroup}.
	 * 
	 * @param activityTypeId the activity type id
	 * @return the pace speed activity type group
	 */
	public static PaceSpeedActivityTypeGroup activityTypeToActivityTypeGroup(ActivityTypeId activityTypeId)
	{
		// Groups are checked in declaration order and the first containing the id wins, so an id
		// listed in two groups belongs to the earlier one. An id in no group, including null,
		// yields OTHER.
		PaceSpeedActivityTypeGroup ret = OTHER;

		for (PaceSpeedActivityTypeGroup group : PaceSpeedActivityTypeGroup.values())
		{
			if (group.contains(activityTypeId))
			{
				ret = group;
				break;
			}
		}

		return ret;
	}
}
