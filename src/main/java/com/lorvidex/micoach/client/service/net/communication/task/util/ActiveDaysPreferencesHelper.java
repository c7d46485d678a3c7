/*
 * Stores the two activity counts in a private SharedPreferences file and reads them back. A key
 * that was never written reads as 0.
 */
package com.lorvidex.micoach.client.service.net.communication.task.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ActiveDaysPreferencesHelper {

    protected static final String KEY_ACTIVE_DAYS = "activeDays";

    protected static final String KEY_NUMBER_OF_WEEKLY_WORKOUTS = "numberOfWeeklyWorkouts";

    protected static final String SHARED_PREF = "activeDaysPrefs";

    private SharedPreferences sharedPreferences;

    public ActiveDaysPreferencesHelper(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
    }

    public void saveActiveDays(int activeDays) {
        savePreference(KEY_ACTIVE_DAYS, activeDays);
    }

    public void saveNumberOfWeeklyWorkouts(int numberOfWeeklyWorkouts) {
        savePreference(KEY_NUMBER_OF_WEEKLY_WORKOUTS, numberOfWeeklyWorkouts);
    }

    private void savePreference(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    public int retrieveActiveDays() {
        return sharedPreferences.getInt(KEY_ACTIVE_DAYS, 0);
    }

    public int retrieveNumberOfWeeklyWorkouts() {
        return sharedPreferences.getInt(KEY_NUMBER_OF_WEEKLY_WORKOUTS, 0);
    }

    public int retrieveActivityLevel() {
        // Uses integer arithmetic, so the fraction is dropped. For example, 21 active days gives
        // 294 / 21 = 14, and 10 gives 140 / 21 = 6.
        int activityLevelPercentage = this.retrieveActiveDays() * 14
                / 21;
        return activityLevelPercentage;
    }

}
