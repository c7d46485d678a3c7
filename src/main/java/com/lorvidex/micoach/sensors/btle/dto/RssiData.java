/*
 * Holds a signal strength value that is filled in through the setter after construction. It is
 * parceled as the timestamp followed by one int.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Received signal strength of a sensor, in dBm.
 */
public class RssiData extends BaseSensorData {

    public static final Parcelable.Creator<RssiData> CREATOR = new Parcelable.Creator<RssiData>() {

        @Override
        public RssiData createFromParcel(Parcel in) {
            return new RssiData(in);
        }

        @Override
        public RssiData[] newArray(int size) {
            return new RssiData[size];
        }
    };

    private int rssiLevel;

    /**
     * Leaves the level at 0 until setRssiLevel is called; the timestamp is the creation time.
     */
    public RssiData() {
    }

    private RssiData(Parcel in) {
        super(in);
        // Reads the level after super(in), matching the write order.
        rssiLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(rssiLevel);
    }

    public int getRssiLevel() {
        return rssiLevel;
    }

    public void setRssiLevel(int rssiLevel) {
        this.rssiLevel = rssiLevel;
    }
}
