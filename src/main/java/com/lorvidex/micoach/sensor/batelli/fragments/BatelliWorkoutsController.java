package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the list of workouts to put on the FIT SMART (kept as workout ids in order) for the workout
 * tabs, and tells the tabs when the list changed.
 */
public class BatelliWorkoutsController {

    /**
     * Action of the app-local broadcast sent when the workout list changed.
     */
    public static final String ACTION_DATASET_CHANGED = "ACTION_DATASET_CHANGED";

    private final Context context;

    private final BatelliWorkoutsService batelliWorkoutsService;

    private final CardioWorkoutProvider cardioWorkoutProvider;

    private final BatelliSharedPreferencesHelper preferencesHelper;

    private final DeviceWorkoutsAdapter.OnWorkoutCheckedChangeListener workoutChangeListener =
            new DeviceWorkoutsAdapter.OnWorkoutCheckedChangeListener() {

                @Override
                public void onWorkoutCheckedChange(BaseWorkout workout, boolean isChecked) {
                    Long workoutId = Long.valueOf(workout.getWorkoutId());
                    List<Long> workoutIds = new ArrayList<Long>(batelliWorkoutsService.getWorkoutIds());
                    boolean changed;
                    if (isChecked) {
                        changed = !workoutIds.contains(workoutId) && workoutIds.add(workoutId);
                    } else {
                        changed = workoutIds.remove(workoutId);
                    }
                    if (changed) {
                        batelliWorkoutsService.setWorkoutIds(workoutIds);
                        preferencesHelper.setWorkoutListChanged();
                        fireDatasetChanged();
                    }
                }
            };

    /**
     * @param intentFactory not needed by the controller itself; kept in the signature of the screens
     *            that create it
     */
    public BatelliWorkoutsController(Context context, IntentFactory intentFactory,
            BatelliWorkoutsService batelliWorkoutsService, CardioWorkoutProvider cardioWorkoutProvider,
            BatelliSharedPreferencesHelper preferencesHelper) {
        this.context = context;
        this.batelliWorkoutsService = batelliWorkoutsService;
        this.cardioWorkoutProvider = cardioWorkoutProvider;
        this.preferencesHelper = preferencesHelper;
    }

    /**
     * @return the listener the list rows report (un)checked workouts to
     */
    public DeviceWorkoutsAdapter.OnWorkoutCheckedChangeListener getWorkoutChangeListener() {
        return workoutChangeListener;
    }

    /**
     * @return whether the workout is in the list for the device
     */
    public boolean isWorkoutSelected(BaseIntervalWorkout workout) {
        return batelliWorkoutsService.getWorkoutIds().contains(Long.valueOf(workout.getWorkoutId()));
    }

    /**
     * @return the workouts of the device list, in list order; ids of workouts that no longer exist
     *         are left out
     */
    public List<BaseIntervalWorkout> getWorkoutsOnDevice() throws DataAccessException {
        List<BaseIntervalWorkout> result = new ArrayList<BaseIntervalWorkout>();
        for (Long workoutId : batelliWorkoutsService.getWorkoutIds()) {
            BaseIntervalWorkout workout = cardioWorkoutProvider.getWorkoutById(workoutId);
            if (workout != null) {
                result.add(workout);
            }
        }
        return result;
    }

    public CardioWorkoutProvider getCardioWorkoutProvider() {
        return cardioWorkoutProvider;
    }

    /**
     * Tells the workout tabs (through {@link DatasetChangeListener}s) that the list changed.
     */
    public void fireDatasetChanged() {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(
                new Intent(ACTION_DATASET_CHANGED));
    }
}
