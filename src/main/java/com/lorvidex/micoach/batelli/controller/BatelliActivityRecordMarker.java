package com.lorvidex.micoach.batelli.controller;

/**
 * A marker of an activity record. toString prints it as one comma-separated row (timestamp, type).
 */
public class BatelliActivityRecordMarker {

    private long timestamp;
    private int type;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return timestamp + ", " + type;
    }
}
