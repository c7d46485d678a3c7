/*
 * Holds a progress float next to the inherited timestamp. It is parceled as the timestamp followed
 * by one float, and the private constructor reads them back in that order.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a Batelli sync or firmware update, as a fraction from 0 to 1.
 */
public class BatelliProgressData extends BaseSensorData {

    public static final Parcelable.Creator<BatelliProgressData> CREATOR =
            new Parcelable.Creator<BatelliProgressData>() {

                @Override
                public BatelliProgressData createFromParcel(Parcel in) {
                    return new BatelliProgressData(in);
                }

                @Override
                public BatelliProgressData[] newArray(int size) {
                    return new BatelliProgressData[size];
                }
            };

    private float percentage;

    /**
     * The value is stored as given, with no range check, and the implicit super() stamps the
     * current time.
     */
    public BatelliProgressData(float percentage) {
        this.percentage = percentage;
    }

    /**
     * Reached only through CREATOR; super(in) must consume the timestamp before the float is read.
     */
    private BatelliProgressData(Parcel in) {
        super(in);
        percentage = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(percentage);
    }

    public float getPercentage() {
        return percentage;
    }
}
