/*
 * Holds one sample of a downloaded session, heart rate, distance, speed, stride rate and calories,
 * on top of the base sensor fields. It travels as a Parcelable whose write and read sides list the
 * same five fields in the same order with matching types: int, long, float, int, int.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;

/**
 * One sample of a session downloaded from the Batelli. Speed is in m/s.
 */
public class BatelliSensorSessionDataPoint extends BaseSensorData {

    public static final Parcelable.Creator<BatelliSensorSessionDataPoint> CREATOR =
            new Parcelable.Creator<BatelliSensorSessionDataPoint>() {

                @Override
                public BatelliSensorSessionDataPoint createFromParcel(Parcel in) {
                    return new BatelliSensorSessionDataPoint(in);
                }

                @Override
                public BatelliSensorSessionDataPoint[] newArray(int size) {
                    return new BatelliSensorSessionDataPoint[size];
                }
            };

    private int heartRate;
    /**
     * Distance is the only long among the sample values, so it is written with writeLong; reading
     * it with readInt would misalign speed and every field after it.
     */
    private long distance;
    private float speed;
    private int strideRate;
    private int calories;

    public BatelliSensorSessionDataPoint() {
        super(0);
    }

    /**
     * Base fields first, then this class's fields in the order writeToParcel writes them.
     */
    protected BatelliSensorSessionDataPoint(Parcel in) {
        super(in);
        heartRate = in.readInt();
        distance = in.readLong();
        speed = in.readFloat();
        strideRate = in.readInt();
        calories = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first so that super(in) in the parcel constructor reads its fields
        // before this class's; a sample of 150 bpm at 3.2 m/s is written after the base fields as
        // 150, the distance, 3.2, the stride rate and the calories.
        super.writeToParcel(dest, flags);
        dest.writeInt(heartRate);
        dest.writeLong(distance);
        dest.writeFloat(speed);
        dest.writeInt(strideRate);
        dest.writeInt(calories);
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getStrideRate() {
        return strideRate;
    }

    public void setStrideRate(int strideRate) {
        this.strideRate = strideRate;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }
}
