package com.lorvidex.micoach.client.store.domain.data;

import android.os.Parcel;

/**
 * Duration and distance of the lap the user is running.
 */
public class ActiveLapStatistics {

    private long totalWorkoutDuration;

    private float totalDistance;

    public long getTotalWorkoutDuration() {
        return totalWorkoutDuration;
    }

    public void setTotalWorkoutDuration(long totalWorkoutDuration) {
        this.totalWorkoutDuration = totalWorkoutDuration;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(totalWorkoutDuration);
        parcel.writeFloat(totalDistance);
    }

    /**
     * Reads the values written by writeToParcel into this object.
     *
     * @return this object
     */
    public ActiveLapStatistics readFromParcel(Parcel parcel) {
        totalWorkoutDuration = parcel.readLong();
        totalDistance = parcel.readFloat();
        return this;
    }
}
