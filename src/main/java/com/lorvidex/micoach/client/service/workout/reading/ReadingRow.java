package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * One row of workout readings to be saved: the latest GPS, heart rate and stride samples at a
 * moment, with the statistics then (distance in meters, speed in mm/s, calories).
 */
public class ReadingRow {

    /** UTC milliseconds of the row, 0 when the samples carry the time */
    private long timestamp;

    private GpsReading lastGps;

    private HeartRateData lastHrm;

    private StrideData lastSdm;

    private int distance;

    private int speed;

    private int calories;

    private LapMarker lapMarker;

    public ReadingRow(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public GpsReading getLastGps() {
        return lastGps;
    }

    public void setLastGps(GpsReading lastGps) {
        this.lastGps = lastGps;
    }

    public HeartRateData getLastHrm() {
        return lastHrm;
    }

    public void setLastHrm(HeartRateData lastHrm) {
        this.lastHrm = lastHrm;
    }

    public StrideData getLastSdm() {
        return lastSdm;
    }

    public void setLastSdm(StrideData lastSdm) {
        this.lastSdm = lastSdm;
    }

    /**
     * @return total distance in meters
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * @return current speed in thousandths of meters per second
     */
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    /**
     * @return the lap marker placed at this row, or null
     */
    public LapMarker getLapMarker() {
        return lapMarker;
    }

    public void setLapMarker(LapMarker lapMarker) {
        this.lapMarker = lapMarker;
    }

    @Override
    public String toString() {
        return "ReadingRow[ts=" + timestamp + ", distance=" + distance + ", speed=" + speed + ", calories=" + calories
                + ", gps=" + (lastGps != null) + ", hrm=" + (lastHrm != null) + ", sdm=" + (lastSdm != null) + "]";
    }
}
