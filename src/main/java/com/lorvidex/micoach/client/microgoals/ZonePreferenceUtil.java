package com.lorvidex.micoach.client.microgoals;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Stores the zone preference (pace or heart rate coaching) the server reports for a workout.
 */
public class ZonePreferenceUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(ZonePreferenceUtil.class);

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    public static ZonePreferenceUtil getUtil(Context context) {
        return RoboGuice.getInjector(context).getInstance(ZonePreferenceUtil.class);
    }

    /**
     * Saves the workout with the given preference; a workout that already has it is left alone.
     */
    public void setZonePreference(CompletedWorkout workout, CoachingMethod preference) {
        if (workout == null || preference == null || workout.getZonePreference() == preference.getValue()) {
            return;
        }
        workout.setZonePreference(preference.getValue());
        try {
            completedWorkoutService.save(workout);
        } catch (DataAccessException e) {
            LOGGER.warn("Cannot save zone preference of workout " + workout.getWorkoutTs(), e);
        }
    }
}
