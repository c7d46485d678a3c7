/*
 * Describes a zone change for the device: how long the new zone lasts, how much of it remains, its
 * color and what the user is told. It is a mutable bean filled through setters and moved between
 * components as a Parcelable; the creator builds an empty event and sets the fields directly, in
 * the order writeToParcel writes them.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A zone change (or assessment countdown) to show on the Batelli.
 */
public class BatelliZoneChangeEvent implements Parcelable {

    /**
     * What the user is told to do.
     */
    public enum NarrationType {
        UNKNOWN, SPEED_UP, SLOW_DOWN, MAINTAIN, WORKOUT_COMPLETE, INSTRUCTIONAL_ONLY
    }

    public static final Parcelable.Creator<BatelliZoneChangeEvent> CREATOR =
            new Parcelable.Creator<BatelliZoneChangeEvent>() {

                @Override
                public BatelliZoneChangeEvent createFromParcel(Parcel in) {
                    // Setting the private fields directly works because the creator is nested in
                    // this class, so no constructor with arguments is needed.
                    BatelliZoneChangeEvent event = new BatelliZoneChangeEvent();
                    event.durationSeconds = in.readInt();
                    event.remainingSeconds = in.readInt();
                    event.zoneColorId = in.readInt();
                    // The narration type travels by enum name, so NarrationType constants must
                    // keep the same names on both ends.
                    event.narrationType = NarrationType.valueOf(in.readString());
                    return event;
                }

                @Override
                public BatelliZoneChangeEvent[] newArray(int size) {
                    return new BatelliZoneChangeEvent[size];
                }
            };

    private int durationSeconds;
    private int remainingSeconds;
    private int zoneColorId;
    /**
     * Defaults to UNKNOWN so an event whose narration was never set still has a name for
     * writeToParcel to write.
     */
    private NarrationType narrationType = NarrationType.UNKNOWN;

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public int getZoneColorId() {
        return zoneColorId;
    }

    public void setZoneColorId(int zoneColorId) {
        this.zoneColorId = zoneColorId;
    }

    public NarrationType getNarrationType() {
        return narrationType;
    }

    public void setNarrationType(NarrationType narrationType) {
        this.narrationType = narrationType;
    }

    /**
     * A reminder repeats the current zone and carries no times (both are 0).
     */
    public boolean isReminder() {
        // Duration 0 with 0 remaining gives true; duration 60 with 0 remaining gives false, so a
        // zone that has just run out is not taken for a reminder.
        return durationSeconds == 0 && remainingSeconds == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(durationSeconds);
        dest.writeInt(remainingSeconds);
        dest.writeInt(zoneColorId);
        dest.writeString(narrationType.name());
    }

    @Override
    public String toString() {
        return "BatelliZoneChangeEvent[" + narrationType + ", zone=" + zoneColorId + ", duration="
                + durationSeconds + ", remaining=" + remainingSeconds + "]";
    }
}
