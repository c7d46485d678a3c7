/*
 * Holds one stride reading (step count, speed, stride rate, cadence and distance) on top of a base
 * timestamp. It passes between components as an Android Parcelable and can render itself as a
 * separated log line. A reading is built from values, from a Parcel through CREATOR, or from a
 * wrist reading. The Parcel constructor must read fields in exactly the order that writeToParcel
 * writes them.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class StrideData extends BaseSensorData implements SensorsLoggerData
{

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<StrideData> CREATOR = new Parcelable.Creator<StrideData>() {

        @Override
        public StrideData createFromParcel(Parcel in) {

            return new StrideData(in);
        }

        @Override
        public StrideData[] newArray(int size) {

            return new StrideData[size];
        }

    };

    private int totalStepCount;
    private float currentSpeed;
    private int currentStrideRate;
    private int currentCadence;
    private float totalDistance;

    /**
     * Calls the base no-arg constructor and leaves every stride field at zero.
     */
    public StrideData() {

    }

    public StrideData(long timestamp, int totalStepCount, float currentSpeed, int currentStrideRate,
            int currentCadence, float totalDistance) {

        super(timestamp);
        this.totalStepCount = totalStepCount;
        this.currentSpeed = currentSpeed;
        this.currentStrideRate = currentStrideRate;
        this.currentCadence = currentCadence;
        this.totalDistance = totalDistance;
    }

    private StrideData(Parcel in) {

        // The base class reads its own fields first, matching super.writeToParcel coming first in
        // writeToParcel. Reordering either side would shift every later value read back.
        super(in);
        totalStepCount = in.readInt();
        currentSpeed = in.readFloat();
        currentStrideRate = in.readInt();
        currentCadence = in.readInt();
        totalDistance = in.readFloat();
    }

    /**
     * Copies only the timestamp, step count, cadence and stride rate, so speed and distance keep
     * their default of zero.
     */
    public StrideData(WristData data) {

        super(data.getTimestamp());

        setTotalStepCount(data.getTotalStepCount());
        setCurrentCadence(data.getCurrentCadence());
        setCurrentStrideRate(data.getCurrentStrideRate());

    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        dest.writeInt(totalStepCount);
        dest.writeFloat(currentSpeed);
        dest.writeInt(currentStrideRate);
        dest.writeInt(currentCadence);
        dest.writeFloat(totalDistance);

    }

    public int getTotalStepCount() {

        return totalStepCount;
    }

    public void setTotalStepCount(int totalStepCount) {

        this.totalStepCount = totalStepCount;
    }

    public float getCurrentSpeed() {

        return currentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {

        this.currentSpeed = currentSpeed;
    }

    public int getCurrentStrideRate() {

        return currentStrideRate;
    }

    public void setCurrentStrideRate(int currentStrideRate) {

        this.currentStrideRate = currentStrideRate;
    }

    public int getCurrentCadence() {

        return currentCadence;
    }

    public void setCurrentCadence(int currentCadence) {

        this.currentCadence = currentCadence;
    }

    public float getTotalDistance() {

        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {

        this.totalDistance = totalDistance;
    }

    @Override
    public String getSensorData(char dataSeparator) {

        StringBuilder dataToLogBuilder = new StringBuilder();

        // Fields come out in the order timestamp, steps, speed, stride rate, cadence, distance.
        // For example, with ',' and values 1000, 12, 2.5f, 80, 160 and 30.0f, the result is
        // "1000,12,2.5,80,160,30.0".
        dataToLogBuilder.append(getTimestamp()).append(dataSeparator).append(totalStepCount).append(dataSeparator)
                .append(currentSpeed).append(dataSeparator).append(currentStrideRate).append(dataSeparator)
                .append(currentCadence).append(dataSeparator).append(totalDistance);

        return dataToLogBuilder.toString();
    }
}
