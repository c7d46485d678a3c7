/*
 * Holds a heart rate value next to the inherited timestamp and also renders the pair as a
 * delimited text line through getSensorData. It is parceled as the timestamp followed by one int.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A heart rate reading in beats per minute.
 */
public class HeartRateData extends BaseSensorData implements SensorsLoggerData {

    public static final Parcelable.Creator<HeartRateData> CREATOR = new Parcelable.Creator<HeartRateData>() {

        @Override
        public HeartRateData createFromParcel(Parcel in) {
            return new HeartRateData(in);
        }

        @Override
        public HeartRateData[] newArray(int size) {
            return new HeartRateData[size];
        }
    };

    private int heartRate;

    /**
     * Leaves the rate at 0 until setHeartRate is called; the timestamp is taken at construction.
     */
    public HeartRateData() {
    }

    public HeartRateData(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Reads the rate after super(in) has taken the timestamp, in the same order writeToParcel
     * uses.
     */
    private HeartRateData(Parcel in) {
        super(in);
        heartRate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(heartRate);
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Timestamp and heart rate, e.g. "1000;142".
     */
    @Override
    public String getSensorData(char dataSeparator) {
        // The separator goes through append(char), so it is added as a character and not as its
        // numeric code; for example, timestamp 5000, rate 75 and ',' give "5000,75".
        return new StringBuilder().append(getTimestamp()).append(dataSeparator).append(heartRate).toString();
    }

    @Override
    public String toString() {
        return "HeartRateData[" + heartRate + " @" + getTimestamp() + "]";
    }
}
