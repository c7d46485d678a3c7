package com.lorvidex.micoach.batelli.controller;

/**
 * Metrics a Batelli screen can show. getValue() is the id the device uses; EMPTY (0) leaves the
 * slot blank.
 */
public enum BatelliScreenMetric {
    EMPTY(0),
    WORKOUT_TIME(1),
    HEART_RATE(2),
    CALORIES(3),
    DISTANCE(4),
    PACE(5),
    SPEED(6),
    STRIDE_RATE(7),
    AVERAGE_PACE(8),
    AVERAGE_SPEED(9),
    CLOCK(10);

    private final int id;

    private BatelliScreenMetric(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
