/*
 * Seven callbacks cover the start check, sensor setup, pre-workout views, a Play Services error
 * code, sensor mode changes, and starting or cancelling a workout from Batelli.
 */
package com.lorvidex.micoach.ui.inworkout;

import com.lorvidex.micoach.ui.inworkout.sensors.InWorkoutSensorsMode;

/**
 * Callbacks from InWorkoutSensorHelper to the in-workout activity.
 */
public interface InWorkoutSensorListener {

    void checkWorkoutStart(boolean canStartAutomatically);

    void initSensors();

    void showPreWorkoutViews();

    void showPlayServicesErrorDialog(int errorCode);

    void updateInWorkoutSensorsState(InWorkoutSensorsMode inWorkoutSensorsMode);

    void startWorkoutFromBatelli();

    void cancelWorkoutFromBatelli();
}
