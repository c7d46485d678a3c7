/*
 * Turns an ActivityTypeId into a display string or icon by switching over the enum to pick a
 * resource id and, for strings, reading it from the Context's Resources. The three name lookups
 * differ only in which string set they use: short labels, the set returned as upper-case names,
 * and the camel-case set. getIconForActivityType returns a drawable id without touching resources.
 * Every switch ends in a default that yields the "other" resource, so an enum value without a case
 * still gets a result instead of failing. getTabTitle builds on the short lookup, and no method
 * keeps any state.
 */
package com.lorvidex.micoach.client.util;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

/**
 * Maps activity type ids to names
 */
public class ActivityTypeMapper
{
	/**
	 * Returns short activity type name for given activity id
	 * @param activityTypeId
	 *        activity type id
	 * @param context
	 *        activity context
	 * @return string with short activity name
	 */
	public static String getActivityTypeNameShort( ActivityTypeId activityTypeId, Context context )
	{
		// A null context fails here before any lookup; a null activityTypeId throws
		// NullPointerException at the switch, since Java cannot switch on a null enum.
		Resources res = context.getResources();
		// The 0 start value is never returned, because every branch, including default, assigns a
		// real resource id.
		int id = 0;

		switch ( activityTypeId )
		{
			case RUN:
				id = R.string.activity_type_running_track_road_short;
				break;
			case WALK:
				id = R.string.activity_type_walking_short;
				break;
			case CYCLE:
				id = R.string.activity_type_cycling_road_bike_short;
				break;
			case SWIMMING:
				id = R.string.activity_type_swimming_short;
				break;
			case SKIING_BOARDING:
				id = R.string.activity_type_skiing_downhill_snowboarding_short;
				break;
			case HIKING:
				id = R.string.activity_type_hiking_short;
				break;
			case NORDIC_SKIING:
				id = R.string.activity_type_skiing_nordic_cross_country_short;
				break;
			case STRENGTH_AND_FLEXIBILITY:
				id = R.string.activity_type_sf_short;
				break;
			case YOGA:
				id = R.string.activity_type_yoga_pilates_short;
				break;
			case AEROBICS:
				id = R.string.activity_type_aerobics_short;
				break;
			case CIRCUIT_TRAINING:
				id = R.string.activity_type_circuit_training_short;
				break;
			case MOUNTAIN_BIKE_CYCLING:
				id = R.string.activity_type_cycling_mountain_bike_short;
				break;
			case STATIONARY_BIKE_CYCLING:
				id = R.string.activity_type_cycling_stationary_bike_short;
				break;
			case DANCING:
				id = R.string.activity_type_dancing_short;
				break;
			case HORSE_RIDING:
				id = R.string.activity_type_horse_riding_short;
				break;
			case KAYAKING:
				id = R.string.activity_type_kayaking_short;
				break;
			case INDOOR_ROWING:
				id = R.string.activity_type_rowing_indoor_short;
				break;
			case OUTDOOR_ROWING:
				id = R.string.activity_type_rowing_outdoor_short;
				break;
			case TRAIL_RUNNING:
				id = R.string.activity_type_running_trail_short;
				break;
			case TREADMILL:
				id = R.string.activity_type_running_indoor_treadmill_short;
				break;
			case INLINE_SKATING:
				id = R.string.activity_type_inline_skating_short;
				break;
			case SKI_MOUNTAINEERING:
				id = R.string.activity_type_skiing_mountaineering_short;
				break;
			case CROSS_TRAINER:
				id = R.string.activity_type_cross_trainer_stepper_elliptical_trainer_short;
				break;
			// NONE has no case in this method, so it lands here and shows the "other" short label,
			// while the other two name lookups give NONE its own resource.
			default:
				id = R.string.activity_type_other_short;
				break;
		}

		// getString resolves the id against the current configuration, so the label follows the
		// device language.
		return res.getString( id );
	}

	/**
	 * Returns name in upper case for given activity type id
	 * @param activityTypeId
	 *        activity type id
	 * @param context
	 *        activity context
	 * @return string activity type name
	 */
	public static String getActivityTypeNameUpperCase( ActivityTypeId activityTypeId, Context context )
	{
		Resources res = context.getResources();
		int id = 0;

		switch ( activityTypeId )
		{
			case RUN:
				id = R.string.activity_type_running_track_road;
				break;
			case WALK:
				id = R.string.activity_type_walking;
				break;
			case CYCLE:
				id = R.string.activity_type_cycling_road_bike;
				break;
			case SWIMMING:
				id = R.string.activity_type_swimming;
				break;
			case SKIING_BOARDING:
				id = R.string.activity_type_skiing_downhill_snowboarding;
				break;
			case HIKING:
				id = R.string.activity_type_hiking;
				break;
			case NORDIC_SKIING:
				id = R.string.activity_type_skiing_nordic_cross_country;
				break;
			case STRENGTH_AND_FLEXIBILITY:
				id = R.string.activity_type_sf;
				break;
			case YOGA:
				id = R.string.activity_type_yoga_pilates;
				break;
			case AEROBICS:
				id = R.string.activity_type_aerobics;
				break;
			case CIRCUIT_TRAINING:
				id = R.string.activity_type_circuit_training;
				break;
			case MOUNTAIN_BIKE_CYCLING:
				id = R.string.activity_type_cycling_mountain_bike;
				break;
			case STATIONARY_BIKE_CYCLING:
				id = R.string.activity_type_cycling_stationary_bike;
				break;
			case DANCING:
				id = R.string.activity_type_dancing;
				break;
			case HORSE_RIDING:
				id = R.string.activity_type_horse_riding;
				break;
			case KAYAKING:
				id = R.string.activity_type_kayaking;
				break;
			case INDOOR_ROWING:
				id = R.string.activity_type_rowing_indoor;
				break;
			case OUTDOOR_ROWING:
				id = R.string.activity_type_rowing_outdoor;
				break;
			case TRAIL_RUNNING:
				id = R.string.activity_type_running_trail;
				break;
			case TREADMILL:
				id = R.string.activity_type_running_indoor_treadmill;
				break;
			case INLINE_SKATING:
				id = R.string.activity_type_inline_skating;
				break;
			case SKI_MOUNTAINEERING:
				id = R.string.activity_type_skiing_mountaineering;
				break;
			case CROSS_TRAINER:
				id = R.string.activity_type_cross_trainer_stepper_elliptical_trainer;
				break;
			// Unlike the short lookup, NONE gets a dedicated resource here instead of falling
			// through to the "other" name.
			case NONE:
				id = R.string.activity_type_none;
				break;
			default:
				id = R.string.activity_type_other;
				break;
		}

		return res.getString( id );
	}

	/**
	 * Returns the camel-case display name, chosen the same way as the other lookups: switch to a
	 * string resource id, fall back to the "other" name by default, then read it from the
	 * context's resources. A null type throws NullPointerException at the switch.
	 */
	public static String getActivityTypeName( ActivityTypeId activityTypeId, Context context )
	{
		Resources res = context.getResources();
		int id = 0;

		switch ( activityTypeId )
		{
			case RUN:
				id = R.string.activity_type_camel_case_running_track_road;
				break;
			case WALK:
				id = R.string.activity_type_camel_case_walking;
				break;
			case CYCLE:
				id = R.string.activity_type_camel_case_cycling_road_bike;
				break;
			case SWIMMING:
				id = R.string.activity_type_camel_case_swimming;
				break;
			case SKIING_BOARDING:
				id = R.string.activity_type_camel_case_skiing_downhill;
				break;
			case HIKING:
				id = R.string.activity_type_camel_case_hiking;
				break;
			case NORDIC_SKIING:
				id = R.string.activity_type_camel_case_skiing_nordic;
				break;
			case STRENGTH_AND_FLEXIBILITY:
				id = R.string.activity_type_name_sf;
				break;
			case YOGA:
				id = R.string.activity_type_camel_case_yoga_pilates;
				break;
			case AEROBICS:
				id = R.string.activity_type_camel_case_aerobics;
				break;
			case CIRCUIT_TRAINING:
				id = R.string.activity_type_camel_case_circuit_training;
				break;
			case MOUNTAIN_BIKE_CYCLING:
				id = R.string.activity_type_camel_case_cycling_mountain_bike;
				break;
			case STATIONARY_BIKE_CYCLING:
				id = R.string.activity_type_camel_case_cycling_stationary_bike;
				break;
			case DANCING:
				id = R.string.activity_type_dancing;
				break;
			case HORSE_RIDING:
				id = R.string.activity_type_horse_riding;
				break;
			case KAYAKING:
				id = R.string.activity_type_kayaking;
				break;
			case INDOOR_ROWING:
				id = R.string.activity_type_camel_case_rowing_indoor;
				break;
			case OUTDOOR_ROWING:
				id = R.string.activity_type_camel_case_rowing_outdoor;
				break;
			case TRAIL_RUNNING:
				id = R.string.activity_type_camel_case_running_trail;
				break;
			case TREADMILL:
				id = R.string.activity_type_camel_case_running_indoor_treadmill;
				break;
			case INLINE_SKATING:
				id = R.string.activity_type_camel_case_inline_skating;
				break;
			case SKI_MOUNTAINEERING:
				id = R.string.activity_type_camel_case_skiing_mountaineering;
				break;
			case CROSS_TRAINER:
				id = R.string.activity_type_camel_case_cross_trainer;
				break;
			// NONE uses the kShoesNoneStr resource rather than one from the activity_type strings.
			case NONE:
				id = R.string.kShoesNoneStr;
				break;
			default:
				id = R.string.activity_type_camel_case_other;
				break;
		}

		return res.getString( id );
	}
	
	/**
	 * Returns a drawable resource id, not a loaded image, so the caller decides how to show it.
	 * Several types share one icon: the three skiing types use the skiing drawable,
	 * STATIONARY_BIKE_CYCLING uses the cycling one, both rowing types use rowing, and
	 * TRAIL_RUNNING and TREADMILL use running.
	 */
	public static int getIconForActivityType(ActivityTypeId activityTypeId){
		
		int id = 0;
		switch (activityTypeId) {
		case RUN:
			id = R.drawable.ic_tab_activity_running;
			break;
		case WALK:
			id = R.drawable.ic_tab_activity_walking;
			break;
		case CYCLE:
			id = R.drawable.ic_tab_activity_cycling;
			break;
		case SKIING_BOARDING:
			id = R.drawable.ic_tab_activity_skiing;
			break;
		case HIKING:
			id = R.drawable.ic_tab_activity_hiking;
			break;
		case NORDIC_SKIING:
			id = R.drawable.ic_tab_activity_skiing;
			break;
		case STRENGTH_AND_FLEXIBILITY:
			id = R.drawable.ic_tab_activity_strength_flex;
			break;
		case YOGA:
			id = R.drawable.ic_tab_activity_yoga_pilates;
			break;
		case AEROBICS:
			id = R.drawable.ic_tab_activity_aerobics;
			break;
		case CIRCUIT_TRAINING:
			id = R.drawable.ic_tab_activity_circuit_training;
			break;
		case MOUNTAIN_BIKE_CYCLING:
			id = R.drawable.ic_tab_activity_mountain_biking;
			break;
		case STATIONARY_BIKE_CYCLING:
			id = R.drawable.ic_tab_activity_cycling;
			break;
		case INDOOR_ROWING:
			id = R.drawable.ic_tab_activity_rowing;
			break;
		case OUTDOOR_ROWING:
			id = R.drawable.ic_tab_activity_rowing;
			break;
		case TRAIL_RUNNING:
			id = R.drawable.ic_tab_activity_running;
			break;
		case TREADMILL:
			id = R.drawable.ic_tab_activity_running;
			break;
		case INLINE_SKATING:
			id = R.drawable.ic_tab_activity_inline_skating;
			break;
		case SKI_MOUNTAINEERING:
			id = R.drawable.ic_tab_activity_skiing;
			break;
		case CROSS_TRAINER:
			id = R.drawable.ic_tab_activity_cross_trainer;
			break;
		// SWIMMING, DANCING, HORSE_RIDING, KAYAKING and NONE have no case above, so each of them
		// gets the "other" icon.
		default:
			id = R.drawable.ic_tab_activity_other;
			break;
		}
		return id;
	}
	
	/**
	 * Builds a tab label. Any type that ActivityTypeId.isRunningActivityType accepts by id gets
	 * the fixed run_now string; every other type gets its short activity name. Either way the
	 * label is upper-cased, and a null activityType throws NullPointerException at getId.
	 */
	public static String getTabTitle(ActivityTypeId activityType, Context ctx) {
		String title;
		if (ActivityTypeId.isRunningActivityType(activityType.getId())) {
			title = ctx.getString(R.string.run_now);
		}
		else{
			title = ActivityTypeMapper.getActivityTypeNameShort(activityType, ctx);
		}
		// toUpperCase() with no argument uses the default locale, so the casing follows the
		// current language setting.
		return title.toUpperCase();
	}
}
