package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the data sent by sensors: the time the value was taken. Subclasses write their own fields
 * after this state and read them back in the same order.
 */
public class BaseSensorData implements Parcelable {

    public static final Parcelable.Creator<BaseSensorData> CREATOR = new Parcelable.Creator<BaseSensorData>() {

        @Override
        public BaseSensorData createFromParcel(Parcel in) {
            return new BaseSensorData(in);
        }

        @Override
        public BaseSensorData[] newArray(int size) {
            return new BaseSensorData[size];
        }
    };

    private long timestamp;

    /**
     * Stamped with the current time.
     */
    public BaseSensorData() {
        this(System.currentTimeMillis());
    }

    public BaseSensorData(long timestamp) {
        this.timestamp = timestamp;
    }

    protected BaseSensorData(Parcel in) {
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
