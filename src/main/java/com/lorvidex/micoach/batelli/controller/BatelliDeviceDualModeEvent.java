package com.lorvidex.micoach.batelli.controller;

/**
 * Events the device reports while in dual mode. The device numbers them from 1 in declaration
 * order, so getValue() is the ordinal plus one.
 */
public enum BatelliDeviceDualModeEvent {
    Pause,
    Resume,
    Split,
    Start,
    Stop,
    HeartRateDetected,
    HeartRateLost,
    WorkoutCancelled,
    HeartRateNotDetected,
    SceneComplete,
    SceneCancelled,
    EndWorkoutSummary;

    public int getValue() {
        return ordinal() + 1;
    }
}
