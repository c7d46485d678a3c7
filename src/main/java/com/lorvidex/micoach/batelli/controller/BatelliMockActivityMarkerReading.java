/*
 * Timestamp and integer type pair, 0 until set, with the same fields as
 * BatelliActivityRecordMarker but no toString.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * A marker of the mock device's activity record.
 */
public class BatelliMockActivityMarkerReading {

    private long timeStamp;
    private int type;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
