package com.lorvidex.micoach.batelli.controller;

/**
 * A marker of a session downloaded from the device (pause, split, zone change...), filled by the
 * native controller. The timestamp is in seconds from the start of the workout.
 */
public class BatelliSessionMarker {

    private long timestamp;
    private long value;
    private Type type;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Sets the type from the device's id; unknown ids give {@link Type#Empty}.
     */
    public void setTypeInt(int type) {
        this.type = Type.convertFromInt(type);
    }

    @Override
    public String toString() {
        return timestamp + ", " + type + ", " + value;
    }

    /**
     * Marker types, numbered by the device in declaration order from 0.
     */
    public enum Type {
        Empty,
        PauseWorkout,
        ResumeWorkout,
        AutoSplitByTime,
        AutoSplitByDistance,
        ManualSplitByTime,
        ManualSplitByDistance,
        HeartRateFound,
        HeartRateLost,
        ZoneChangeUp,
        ZoneChangeDown,
        ZoneMaintain,
        NarrationSpeedUp,
        NarrationSlowDown,
        NarrationMaintainZone,
        TotalTimeWhenVibraOn,
        BLEConnectEvent,
        BLEDisconnectEvent,
        DiskFull,
        WorkoutEnd;

        public int getValue() {
            return ordinal();
        }

        public static Type convertFromInt(int value) {
            for (Type t : values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return Empty;
        }
    }
}
