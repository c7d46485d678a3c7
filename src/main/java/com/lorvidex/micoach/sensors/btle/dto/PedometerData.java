/*
 * Holds a stopped flag next to the inherited timestamp, parceled as the timestamp followed by one
 * byte.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Activity state reported by a pedometer: whether the user has stopped moving.
 */
public class PedometerData extends BaseSensorData {

    public static final Parcelable.Creator<PedometerData> CREATOR = new Parcelable.Creator<PedometerData>() {

        @Override
        public PedometerData createFromParcel(Parcel in) {
            return new PedometerData(in);
        }

        @Override
        public PedometerData[] newArray(int size) {
            return new PedometerData[size];
        }
    };

    private boolean stopped;

    /**
     * The implicit super() stamps the current clock time.
     */
    public PedometerData(boolean stopped) {
        this.stopped = stopped;
    }

    private PedometerData(Parcel in) {
        super(in);
        // Any nonzero byte reads as true; the writer only ever writes 0 or 1, after the timestamp.
        stopped = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (stopped ? 1 : 0));
    }

    public boolean isStopped() {
        return stopped;
    }
}
