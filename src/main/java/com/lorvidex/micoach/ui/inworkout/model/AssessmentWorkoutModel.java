/*
 * Configures an interval workout model for assessment runs. Initialisation defers to the parent
 * first, then logs a start event, fixes the coaching type to Assessment and sets the manual
 * activity type to running. Each coaching data container it prepares is switched to assessment
 * display mode, and zone updates are turned off after every statistics update. It resolves no
 * interval by duration, asks for the interval progress display and reports itself as not coached.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalWithTimeOfStart;
import com.lorvidex.micoach.ui.inworkout.InWorkoutActivityListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assessment workout model helper class.
 */
public class AssessmentWorkoutModel extends IntervalWorkoutModel {

	private static final Logger LOGGER = LoggerFactory.getLogger(AssessmentWorkoutModel.class);

	public AssessmentWorkoutModel(BaseIntervalWorkout baseIntervalWorkout, ScheduledWorkout scheduledWorkout,
			InWorkoutActivityListener listener, Context context, FlurryUtil flurryUtil) {
		super(baseIntervalWorkout, scheduledWorkout, listener, context, flurryUtil);
	}

	@Override
	public void initWorkout(Bundle savedInstanceState, GlobalSettings globalSettings,
			WorkoutNameUtil workoutNameUtil) {
		super.initWorkout(savedInstanceState, globalSettings, workoutNameUtil);
		// The analytics helper may be absent, so the start event is logged only when one was
		// supplied.
		if (flurryUtil != null) {
			flurryUtil.logEvent("go_start_workout_assessment");
		}
		LOGGER.debug("Assessment workout prepared.");
		// These run after super.initWorkout, so they take precedence over any coaching type or
		// activity type the parent initialisation set.
		setCoachingType(CoachingType.Assessment);
		setManualActivityType(ActivityTypeId.RUN.getId());
	}

	@Override
	protected InWorkoutDataContainer prepareCoachingData(WorkoutStatistics workoutStatistics) {
		InWorkoutDataContainer container = super.prepareCoachingData(workoutStatistics);
		// Both the coaching data and the zone change data are flagged, so either view of the
		// container shows assessment mode.
		container.getCoachingData().setDisplayModeAssessment(true);
		container.getZoneChangeData().setDisplayModeAssessment(true);
		return container;
	}

	@Override
	protected IntervalWithTimeOfStart getIntervalAtDuration(IntervalDefinition intervalDefinition, int duration) {
		// Returns null for any definition and any duration.
		return null;
	}

	@Override
	protected void updateInWorkoutData(WorkoutStatistics statistics) {
		super.updateInWorkoutData(statistics);
		// Runs after the parent update, so zone updates stay off even if the parent update turned
		// them on.
		getInWorkoutDataContainer().setShowZoneUpdates(false);
	}

	@Override
	public int getModelType() {
		return InWorkoutModelType.ASSESSMENT;
	}

	@Override
	public boolean isIntervalProgressDisplayNeeded() {
		return true;
	}

	@Override
	public boolean isCoached() {
		return false;
	}
}
