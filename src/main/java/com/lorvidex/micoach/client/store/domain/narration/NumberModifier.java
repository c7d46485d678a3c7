package com.lorvidex.micoach.client.store.domain.narration;

/**
 * Which part of a spoken number a sound is for: the hours, minutes or seconds of a time, the
 * meters, kilometers or miles of a distance.
 */
public enum NumberModifier {
    WO_VALUE_HOURS_MODIFIER(1),
    WO_VALUE_MINUTES_MODIFIER(2),
    WO_VALUE_SECONDS_MODIFIER(3),
    WO_VALUE_METERS_MODIFIER(4),
    WO_VALUE_KILOMETERS_MODIFIER(5),
    WO_VALUE_MILES_MODIFIER(6);

    private final int value;

    NumberModifier(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
