/*
 * Holds a battery level that is filled in through the setter after construction. It is parceled as
 * the timestamp followed by one int.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Battery level of a sensor in percent.
 */
public class BatteryData extends BaseSensorData {

    public static final Parcelable.Creator<BatteryData> CREATOR = new Parcelable.Creator<BatteryData>() {

        @Override
        public BatteryData createFromParcel(Parcel in) {
            return new BatteryData(in);
        }

        @Override
        public BatteryData[] newArray(int size) {
            return new BatteryData[size];
        }
    };

    private int batteryLevel;

    /**
     * Leaves the level at 0 until setBatteryLevel is called; the timestamp is the creation time,
     * not the time the level is set.
     */
    public BatteryData() {
    }

    /**
     * Reads the level after super(in) has consumed the timestamp, matching writeToParcel.
     */
    private BatteryData(Parcel in) {
        super(in);
        batteryLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(batteryLevel);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
