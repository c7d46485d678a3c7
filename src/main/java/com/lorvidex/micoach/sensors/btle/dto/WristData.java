/*
 * Holds total step count, stride rate and cadence with a timestamp the caller supplies instead of
 * the clock. It is parceled as the timestamp followed by three ints in a fixed order.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Step data from a wrist-worn sensor.
 */
public class WristData extends BaseSensorData {

    public static final Parcelable.Creator<WristData> CREATOR = new Parcelable.Creator<WristData>() {

        @Override
        public WristData createFromParcel(Parcel in) {
            return new WristData(in);
        }

        @Override
        public WristData[] newArray(int size) {
            return new WristData[size];
        }
    };

    private int totalStepCount;
    private int currentStrideRate;
    private int currentCadence;

    /**
     * Passes the given timestamp to the base, so the reading keeps the time the caller reports
     * rather than the creation time.
     */
    public WristData(long timestamp, int totalStepCount, int currentStrideRate, int currentCadence) {
        super(timestamp);
        this.totalStepCount = totalStepCount;
        this.currentStrideRate = currentStrideRate;
        this.currentCadence = currentCadence;
    }

    /**
     * The three ints must be read in the order total steps, stride rate, cadence, exactly as
     * writeToParcel writes them, or the values swap silently.
     */
    private WristData(Parcel in) {
        super(in);
        totalStepCount = in.readInt();
        currentStrideRate = in.readInt();
        currentCadence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(totalStepCount);
        dest.writeInt(currentStrideRate);
        dest.writeInt(currentCadence);
    }

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public int getCurrentStrideRate() {
        return currentStrideRate;
    }

    public int getCurrentCadence() {
        return currentCadence;
    }
}
