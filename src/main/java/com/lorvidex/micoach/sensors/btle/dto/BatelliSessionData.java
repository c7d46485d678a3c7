/*
 * Holds a count of downloaded sessions next to the inherited timestamp. It is parceled as the
 * timestamp followed by one int, which the private constructor reads back in the same order.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a session download from Batelli: how many sessions were downloaded and saved.
 */
public class BatelliSessionData extends BaseSensorData {

    public static final Parcelable.Creator<BatelliSessionData> CREATOR =
            new Parcelable.Creator<BatelliSessionData>() {

                @Override
                public BatelliSessionData createFromParcel(Parcel in) {
                    return new BatelliSessionData(in);
                }

                @Override
                public BatelliSessionData[] newArray(int size) {
                    return new BatelliSessionData[size];
                }
            };

    private int numberOfSessions;

    /**
     * The count is stored as given, so zero or a negative value passes through unchanged; the
     * timestamp is the creation time.
     */
    public BatelliSessionData(int numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
    }

    /**
     * Reached only through CREATOR; the int is read after super(in) has taken the timestamp.
     */
    private BatelliSessionData(Parcel in) {
        super(in);
        numberOfSessions = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(numberOfSessions);
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }
}
