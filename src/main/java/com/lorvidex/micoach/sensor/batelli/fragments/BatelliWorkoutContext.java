package com.lorvidex.micoach.sensor.batelli.fragments;

import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;

/**
 * The activity hosting the FIT SMART workout lists: it gives the list fragments the shared
 * controller and the device whose workouts are edited.
 */
public interface BatelliWorkoutContext {

    BatelliWorkoutsController getBatelliWorkoutsController();

    DeviceInfo getDeviceInfo();
}
