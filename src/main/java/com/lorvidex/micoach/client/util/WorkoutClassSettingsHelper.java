/*
 * Saves the workout chosen for starting into local settings under fixed numeric keys, and reads
 * back its class, workout-or-plan ID and scheduled ID. Both writers share the class and
 * scheduled-ID keys, so the latest call overwrites them.
 */
package com.lorvidex.micoach.client.util;

import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public final class WorkoutClassSettingsHelper {

    /**
     * Empty private constructor - helper class should not be instantiated.
     */
    private WorkoutClassSettingsHelper() {
        // nothing
    }

    /**
     * Stores the name, class, workout ID and scheduled ID from a planned-workout wrapper; its
     * workout ID goes under a different key from the one getWorkoutOrPlanId reads.
     */
    public static void writeSettings(LocalSettingsService localSettingsService, PlannedWorkoutWrapper pww) {
        localSettingsService.setRawUserInfoString(-5924527997200908707L, pww.getWorkoutName());
        localSettingsService.setRawUserInfoInt(144L, pww.getWorkoutClass());
        localSettingsService.setRawUserInfoInt(-698485586262033368L, pww.getWorkoutId());
        localSettingsService.setRawUserInfoLong(2371L, pww.getScheduledWorkoutId());

    }

    /**
     * Callers pass -1 when there is no scheduled workout; a free workout passes 0, 0 and class 5.
     */
    public static void writeSettings(LocalSettingsService localSettingsService, long scheduledWorkoutId, int workoutOrPlanId, int workoutClass) {
        localSettingsService.setRawUserInfoLong(2371L, scheduledWorkoutId);
        localSettingsService.setRawUserInfoInt(-8602185760485908918L, workoutOrPlanId);
        localSettingsService.setRawUserInfoInt(144L, workoutClass);
    }

    public static int getWorkoutClass(LocalSettingsService localSettingsService) {
        // Returns 0 when no class has been stored.
        return localSettingsService.getRawUserInfoInt(144L, 0);
    }

    public static int getWorkoutOrPlanId(LocalSettingsService localSettingsService) {
        return localSettingsService.getRawUserInfoInt(-8602185760485908918L, 0);
    }

    public static long getScheduledWorkoutId(LocalSettingsService localSettingsService) {
        // Returns -1 when nothing is stored, the same value callers write for a workout with no
        // schedule.
        return localSettingsService.getRawUserInfoLong(2371L, -1L);
    }
}
