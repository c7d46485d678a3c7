/*
 * Immutable setting for when workout statistics are told: by time, by distance or not at all. The
 * private constructor leaves the static factories as the only way to get one, and each factory
 * sets at most one of the two flags and zeroes the amount it does not use.
 */
package com.lorvidex.micoach.client.store.domain.user;

/**
 * How often the coach tells the workout statistics during a workout: every so many minutes, every
 * so much distance, or never.
 */
public final class AutoUpdateMode {

    private static final float HALF = 0.5f;

    private static final int TEN_MINUTES = 10;

    private final boolean timeBased;

    private final boolean distanceBased;

    private final int minutes;

    private final float distance;

    private AutoUpdateMode(boolean timeBased, boolean distanceBased, int minutes, float distance) {
        this.timeBased = timeBased;
        this.distanceBased = distanceBased;
        this.minutes = minutes;
        this.distance = distance;
    }

    /**
     * @param distance in the user's distance unit
     */
    public static AutoUpdateMode distance(float distance) {
        // distance1() arrives here and gives (false, true, 0, 1.0f); minutes stays 0, so read
        // getDistance only when isDistanceBased is true.
        return new AutoUpdateMode(false, true, 0, distance);
    }

    public static AutoUpdateMode time(int minutes) {
        return new AutoUpdateMode(true, false, minutes, 0f);
    }

    public static AutoUpdateMode never() {
        // Both flags false and both amounts zero; the other factories differ from this in exactly
        // one flag.
        return new AutoUpdateMode(false, false, 0, 0f);
    }

    public static AutoUpdateMode distanceHalf() {
        return distance(HALF);
    }

    public static AutoUpdateMode distance1() {
        return distance(1f);
    }

    public static AutoUpdateMode distance2() {
        return distance(2f);
    }

    public static AutoUpdateMode time10Mins() {
        return time(TEN_MINUTES);
    }

    public boolean isTimeBased() {
        return timeBased;
    }

    public boolean isDistanceBased() {
        return distanceBased;
    }

    public int getMinutes() {
        return minutes;
    }

    public float getDistance() {
        return distance;
    }
}
