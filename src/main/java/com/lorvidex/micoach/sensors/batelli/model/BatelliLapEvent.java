package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lap shown on the Batelli: the lap number and two values whose meaning depends on the lap kind
 * (for time laps: time and average lap pace; for distance laps: lap length and distance).
 */
public class BatelliLapEvent implements Parcelable {

    public static final Parcelable.Creator<BatelliLapEvent> CREATOR = new Parcelable.Creator<BatelliLapEvent>() {

        @Override
        public BatelliLapEvent createFromParcel(Parcel in) {
            return new BatelliLapEvent(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public BatelliLapEvent[] newArray(int size) {
            return new BatelliLapEvent[size];
        }
    };

    private final int numberOfSplits;
    private final int value1;
    private final int value2;

    public BatelliLapEvent(int numberOfSplits, int value1, int value2) {
        this.numberOfSplits = numberOfSplits;
        this.value1 = value1;
        this.value2 = value2;
    }

    public int getNumberOfSplits() {
        return numberOfSplits;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(numberOfSplits);
        dest.writeInt(value1);
        dest.writeInt(value2);
    }

    @Override
    public String toString() {
        return "BatelliLapEvent[" + numberOfSplits + ", " + value1 + ", " + value2 + "]";
    }
}
