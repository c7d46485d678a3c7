package com.lorvidex.micoach.client.store.domain.workout.event;

/**
 * What a lap is measured in.
 */
public enum LapMarkerUnits {
    TIME(0),
    DISTANCE(1);

    private final int value;

    LapMarkerUnits(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
