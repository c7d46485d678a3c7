/*
 * Runs goal-based workouts whose coaching type comes from the interval definition's workout type.
 * Static helpers map that type and decide whether the workout is coached: it counts as coached
 * only for the interval goal types, and only when at least one interval has a zone. For calorie
 * goals the model reads the current calories from the workout statistics and formats the target,
 * the remaining value and the unit itself. Other types fall back to the parent, apart from the
 * duration unit. Unit strings are looked up once and cached in fields.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalWithTimeOfStart;
import com.lorvidex.micoach.ui.inworkout.InWorkoutActivityListener;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Goal workout model container.
 */
public class GoalWorkoutModel extends IntervalWorkoutModel {

	/**
	 * Represents coaching type for specific interval definition.
	 */
	public static CoachingType prepareCoachingType(IntervalDefinition intervalDefinition) {
		// Other is the default for a null definition and for any workout type not matched below;
		// for example, type 3 gives Other.
		CoachingType coachingType = CoachingType.Other;
		if (intervalDefinition != null) {
			int type = intervalDefinition.getWorkoutType();
			if (type == 5) {
				coachingType = CoachingType.GoalTimeInterval;
			} else if (type == 7) {
				coachingType = CoachingType.GoalCaloriesInterval;
			} else if (type == 8) {
				coachingType = CoachingType.GoalInterval;
			} else if (type == 4) {
				coachingType = CoachingType.GoalCalories;
			} else if (type == 2) {
				coachingType = CoachingType.GoalTime;
			} else if (type == 1) {
				coachingType = CoachingType.Other;
			}
		}
		return coachingType;
	}

	public static boolean isCoachedWorkout(IntervalDefinition intervalDefinition) {
		CoachingType coachingType = prepareCoachingType(intervalDefinition);
		return isCoachedWorkout(intervalDefinition, coachingType);
	}

	public static boolean isCoachedWorkout(IntervalDefinition intervalDefinition, CoachingType coachingType) {
		boolean hasCoaching = false;
		if (intervalDefinition != null) {
			// Iterates over a copy of the definition's intervals and stops at the first interval
			// with a zone colour id above 0.
			List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());

			for (Interval interval : intervals) {
				if (interval.getZoneColorId() > 0) {
					hasCoaching = true;
					break;
				}
			}

		}
		// Both conditions must hold: GoalTime with zoned intervals gives false, and so does
		// GoalTimeInterval when every zone colour id is 0.
		return (((coachingType == CoachingType.GoalCaloriesInterval) || (coachingType == CoachingType.GoalTimeInterval) || (coachingType == CoachingType.GoalInterval)) && hasCoaching);
	}

	private String durationUnitCache;

	private String caloriesUnitCache;

	public GoalWorkoutModel(BaseIntervalWorkout baseIntervalWorkout, ScheduledWorkout scheduledWorkout,
			InWorkoutActivityListener listener, Context context, FlurryUtil flurryUtil) {
		super(baseIntervalWorkout, scheduledWorkout, listener, context, flurryUtil);
	}

	@Override
	public void initWorkout(Bundle savedInstanceState, GlobalSettings globalSettings, WorkoutNameUtil workoutNameUtil) {
		super.initWorkout(savedInstanceState, globalSettings, workoutNameUtil);
		// A null interval definition leaves the coaching type as Other.
		setCoachingType(prepareCoachingType(getIntervalDefinition()));
	}

	@Override
	protected IntervalWithTimeOfStart getIntervalAtDuration(IntervalDefinition intervalDefinition, int duration) {
		IntervalWithTimeOfStart interval = null;
		// The duration is ignored: a non-empty list always yields its first interval with a start
		// time of 0, and an empty list yields null.
		List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
		if (!intervals.isEmpty()) {
			// always first interval
			interval = new IntervalWithTimeOfStart(intervals.get(0), 0);
		}
		return interval;
	}

	@Override
	protected String formatCoachingRemaining() {
		String formattedValue;
		switch (getCoachingType()) {
		case GoalCalories:
		case GoalCaloriesInterval:
			// Remaining calories are the target minus the current value, truncated to int and
			// clamped at 0. For example, with a target of 500, a current value of 320 gives "180"
			// and a current value of 620 gives "0".
			formattedValue = Integer.toString(Math.max((int) (getCoachingTarget() - getCoachingCurrentValue()), 0));
			break;

		default:
			formattedValue = super.formatCoachingRemaining();
			break;
		}
		return formattedValue;
	}

	@Override
	protected String formatCoachingTarget() {
		String formattedValue;
		switch (getCoachingType()) {
		case GoalCalories:
		case GoalCaloriesInterval:
			formattedValue = UnitFormatter.formatInteger((int) getCoachingTarget());
			break;
		default:
			// Every non-calorie type, including Other, is formatted as a time target.
			formattedValue = formatTimeTarget(getCoachingTarget());
			break;
		}
		return formattedValue;
	}

	@Override
	protected String formatProgressUnit() {
		String unit = null;
		switch (getCoachingType()) {
		case GoalCalories:
		case GoalCaloriesInterval:
			unit = getCaloriesUnitString();
			break;
		case GoalTime:
		case GoalTimeInterval:
			unit = getDurationUnit();
			break;
		// Other and any type not listed above have no unit, so null is returned.
		default:
			break;
		}
		return unit;
	}

	private String getCaloriesUnitString() {
		// Looked up on first use and then reused for the life of the model.
		if (caloriesUnitCache == null) {
			caloriesUnitCache = UnitFormatter.getUnitAsString(6);
		}
		return caloriesUnitCache;
	}

	private String getDurationUnit() {
		if (durationUnitCache == null) {
			durationUnitCache = OurApplication.getInstance().getString(R.string.settings_metrics_duration);
		}
		return durationUnitCache;
	}

	@Override
	protected float getCoachingCurrentValue() {
		float value;
		switch (getCoachingType()) {
		case GoalCalories:
		case GoalCaloriesInterval:
			WorkoutStatistics workoutStatistics = getWorkoutRunnerService().getWorkoutStatistics();
			// Calories come from the workout runner's statistics; when there are no statistics
			// yet, the current value is 0.
			value = workoutStatistics != null ? workoutStatistics.getTotalCaloriesInt() : 0;
			break;
		default:
			value = super.getCoachingCurrentValue();
			break;
		}
		return value;
	}

	@Override
	public boolean isCoached() {
		// Re-evaluated on each call from the current interval definition and coaching type.
		return isCoachedWorkout(getIntervalDefinition(), getCoachingType());
	}

	@Override
	public boolean isIntervalProgressDisplayNeeded() {
		return false;
	}

	@Override
	public int getModelType() {
		return InWorkoutModelType.GOAL;
	}
}
