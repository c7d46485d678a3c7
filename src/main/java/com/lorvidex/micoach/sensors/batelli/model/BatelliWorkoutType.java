/*
 * Workout kinds, each paired with a fixed integer code returned by getValue.
 */
package com.lorvidex.micoach.sensors.batelli.model;

public enum BatelliWorkoutType {

    FREE(0), ASSESSMENT(1), PLANNED(2), GYM(3);

    private final int id;

    BatelliWorkoutType(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
