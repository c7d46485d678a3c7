/*
 * Sets up a free workout that has no interval definition. After the parent initialisation it reads
 * the stored activity type id, using running when none is stored. It resolves that id through the
 * global settings and logs a start event naming the activity. On a fresh start with no saved
 * state, it stores a default workout name built from the activity type and the current time. It
 * then wraps the workout to start in a new scheduled workout and installs it, replacing the one
 * given to the constructor.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.ui.inworkout.InWorkoutActivityListener;

import java.util.Calendar;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Free workout model container.
 */
public class FreeWorkoutModel extends IntervalWorkoutModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(FreeWorkoutModel.class);

    public FreeWorkoutModel(BaseIntervalWorkout baseIntervalWorkout, ScheduledWorkout scheduledWorkout,
            InWorkoutActivityListener listener, Context context, FlurryUtil flurryUtil) {
        super(baseIntervalWorkout, scheduledWorkout, listener, context, flurryUtil);
    }

    @Override
    public void initWorkout(Bundle savedInstanceState, GlobalSettings globalSettings, WorkoutNameUtil workoutNameUtil) {
        super.initWorkout(savedInstanceState, globalSettings, workoutNameUtil);
        // Load the stored activity type, running by default
        int activityTypeId = getLocalSettingsService().getRawUserInfoInt(4142299750278606518L,
                ActivityTypeId.RUN.getId());
        // logInitWorkoutFlurryEvent accepts a null actType and falls back to the free-workout
        // label in that case.
        ActivityType actType = globalSettings.getActivityTypeByID(activityTypeId);
        logInitWorkoutFlurryEvent(actType);

        // set workout name
        if (savedInstanceState == null) {
            String workoutName = workoutNameUtil.getDefaultFreeWorkoutName(getContext(), activityTypeId,
                    Calendar.getInstance());
            getLocalSettingsService().setRawUserInfoString(-5924527997200908707L, workoutName);
        }

        // create the scheduled workout
        BaseWorkout workoutToStart = getWorkoutToStart();
        // The new scheduled workout takes getWorkoutToStart() as its template.
        ScheduledWorkout scheduledWorkout = new ScheduledWorkout();
        scheduledWorkout.setTemplateWorkout(workoutToStart);

        setScheduledWorkout(scheduledWorkout);
        LOGGER.debug("Free workout prepared. Activity type: {}", actType);
    }

    private void logInitWorkoutFlurryEvent(ActivityType actType) {
        // With no context the activity text stays empty, and the event is still logged with that
        // empty text.
        String activityText = "";

        Context context = getContext();
        if (context != null) {
            if (actType == null) {
                activityText = "";
            } else {
                activityText = ActivityTypeMapper.getActivityTypeNameUpperCase(
                        ActivityTypeId.fromInt(actType.getActivityTypeId()), context);
            }

            // Covers both a null actType and a mapper that returns no name: a null or empty string
            // falls back to the free workout label.
            if (StringUtils.isEmpty(activityText)) {
                activityText = context.getString(R.string.home_workout_free_workout);
            }
        }
        // The activity text is added to the common logging parameters before the event is sent.
        Hashtable<String, String> params = prepareLoggingParams();
        params.put("activityType", activityText);
        if (flurryUtil != null) {
            flurryUtil.logEvent("go_start_workout_free", params);
        }
    }

    @Override
    protected IntervalDefinition getIntervalDefinition() {
        // No interval definition is supplied for free workouts.
        return null;
    }

    @Override
    public boolean isCoached() {
        return false;
    }

    @Override
    public boolean isIntervalProgressDisplayNeeded() {
        return false;
    }

    @Override
    public int getModelType() {
        return InWorkoutModelType.FREE;
    }

}
