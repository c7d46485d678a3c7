/*
 * Passes the workout id list straight to the wristband shared preferences helper for both reading
 * and writing, with no checks or conversion of its own.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.google.inject.Inject;

import java.util.List;

/**
 * {@link BatelliWorkoutsService} over the wristband's shared preferences.
 */
public class JsonBatelliWorkoutsService implements BatelliWorkoutsService {

    private final BatelliSharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    public JsonBatelliWorkoutsService(BatelliSharedPreferencesHelper sharedPreferencesHelper) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    public List<Long> getWorkoutIds() {
        return sharedPreferencesHelper.loadWorkouts();
    }

    @Override
    public void setWorkoutIds(List<Long> workoutIds) {
        sharedPreferencesHelper.saveWorkouts(workoutIds);
    }
}
