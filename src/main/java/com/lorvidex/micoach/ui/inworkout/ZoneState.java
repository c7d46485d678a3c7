package com.lorvidex.micoach.ui.inworkout;

/**
 * Where the runner is against the target zone.
 */
public enum ZoneState {
    SPEED_UP,
    OK,
    SLOW_DOWN;

    /**
     * Maps the sign of (actual zone compared with target zone): below the target means speed up,
     * equal means OK, above means slow down.
     */
    public static ZoneState fromInt(int comparison) {
        if (comparison < 0) {
            return SPEED_UP;
        } else if (comparison > 0) {
            return SLOW_DOWN;
        }
        return OK;
    }
}
