/*
 * Carries one workout interval between components as a Parcelable; the creator reads back the two
 * ints in exactly the order writeToParcel writes them, zone color first and duration second.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One interval of a workout to upload to the Batelli: the zone color (1 blue to 4 red) and the
 * duration in seconds.
 */
public class BatelliIntervalDefinition implements Parcelable {

    public static final Parcelable.Creator<BatelliIntervalDefinition> CREATOR =
            new Parcelable.Creator<BatelliIntervalDefinition>() {

                @Override
                public BatelliIntervalDefinition createFromParcel(Parcel in) {
                    // Java evaluates arguments from left to right, so the first readInt becomes
                    // zoneColorId and the second becomes duration, matching the write order below.
                    return new BatelliIntervalDefinition(in.readInt(), in.readInt());
                }

                @Override
                public BatelliIntervalDefinition[] newArray(int size) {
                    return new BatelliIntervalDefinition[size];
                }
            };

    private final int zoneColorId;
    private final int duration;

    public BatelliIntervalDefinition(int zoneColorId, int duration) {
        this.zoneColorId = zoneColorId;
        this.duration = duration;
    }

    public int getZoneColorId() {
        return zoneColorId;
    }

    /** @return the duration in seconds */
    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel; swapped, an interval of zone 2 lasting 300
        // seconds would come back as zone 300 lasting 2 seconds.
        dest.writeInt(zoneColorId);
        dest.writeInt(duration);
    }
}
