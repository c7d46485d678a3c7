/*
 * Collects a whole downloaded workout session, its summary values plus lists of samples and
 * markers, and moves it between components as a Parcelable. writeToParcel writes the base fields,
 * then each field in declaration order, then the two lists; the private parcel constructor reads
 * them in the same order, so a new field must go at the same position in both. Setters replace the
 * lists as given while getters hand out the live lists, so a caller adding samples changes this
 * object directly.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;

import java.util.ArrayList;
import java.util.List;

/**
 * A workout session downloaded from the Batelli, converted for storing. Timestamps are epoch
 * milliseconds; data point and marker timestamps are relative to the start.
 */
public class BatelliSensorSession extends BaseSensorData {

    public static final Parcelable.Creator<BatelliSensorSession> CREATOR =
            new Parcelable.Creator<BatelliSensorSession>() {

                @Override
                public BatelliSensorSession createFromParcel(Parcel in) {
                    return new BatelliSensorSession(in);
                }

                @Override
                public BatelliSensorSession[] newArray(int size) {
                    return new BatelliSensorSession[size];
                }
            };

    private BatelliWorkoutType type;
    private long workoutId;
    private int avgHeartRate;
    private int avgStrideRate;
    private int avgPace;
    private int runScore;
    private int totalCalories;
    private int totalDistance;
    private long startWorkoutTimestamp;
    private long endWorkoutTimestamp;
    private float calibrationFactor;
    /**
     * Both lists start empty rather than null, so a session built with the no-argument constructor
     * can be written at once and readTypedList has a list to fill.
     */
    private List<BatelliSensorSessionDataPoint> dataPoints = new ArrayList<BatelliSensorSessionDataPoint>();
    private List<BatelliSensorSessionMarker> markers = new ArrayList<BatelliSensorSessionMarker>();

    /**
     * Unlike the sample and marker classes, it passes nothing to the base class, so the base
     * no-argument constructor runs.
     */
    public BatelliSensorSession() {
    }

    private BatelliSensorSession(Parcel in) {
        super(in);
        String typeName = in.readString();
        // An unset type is written as a null string, so the null check is needed here; valueOf
        // would throw on null.
        type = typeName != null ? BatelliWorkoutType.valueOf(typeName) : null;
        // Each read uses the same type as its write, long for the id and both timestamps, int for
        // the six summary values, float for calibration; a mismatch would shift every field after
        // it.
        workoutId = in.readLong();
        avgHeartRate = in.readInt();
        avgStrideRate = in.readInt();
        avgPace = in.readInt();
        runScore = in.readInt();
        totalCalories = in.readInt();
        totalDistance = in.readInt();
        startWorkoutTimestamp = in.readLong();
        endWorkoutTimestamp = in.readLong();
        calibrationFactor = in.readFloat();
        // readTypedList fills the field's existing list with elements built by each class's
        // CREATOR, so the lists are read after all scalar fields, exactly as they were written.
        in.readTypedList(dataPoints, BatelliSensorSessionDataPoint.CREATOR);
        in.readTypedList(markers, BatelliSensorSessionMarker.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type != null ? type.name() : null);
        dest.writeLong(workoutId);
        dest.writeInt(avgHeartRate);
        dest.writeInt(avgStrideRate);
        dest.writeInt(avgPace);
        dest.writeInt(runScore);
        dest.writeInt(totalCalories);
        dest.writeInt(totalDistance);
        dest.writeLong(startWorkoutTimestamp);
        dest.writeLong(endWorkoutTimestamp);
        dest.writeFloat(calibrationFactor);
        // writeTypedList writes the list size and then each element, so a session with 500 samples
        // and 3 markers adds 503 elements after the summary fields.
        dest.writeTypedList(dataPoints);
        dest.writeTypedList(markers);
    }

    public BatelliWorkoutType getType() {
        return type;
    }

    public void setType(BatelliWorkoutType type) {
        this.type = type;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getAvgStrideRate() {
        return avgStrideRate;
    }

    public void setAvgStrideRate(int avgStrideRate) {
        this.avgStrideRate = avgStrideRate;
    }

    public int getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public int getRunScore() {
        return runScore;
    }

    public void setRunScore(int runScore) {
        this.runScore = runScore;
    }

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public long getStartWorkoutTimestamp() {
        return startWorkoutTimestamp;
    }

    public void setStartWorkoutTimestamp(long startWorkoutTimestamp) {
        this.startWorkoutTimestamp = startWorkoutTimestamp;
    }

    public long getEndWorkoutTimestamp() {
        return endWorkoutTimestamp;
    }

    public void setEndWorkoutTimestamp(long endWorkoutTimestamp) {
        this.endWorkoutTimestamp = endWorkoutTimestamp;
    }

    public float getCalibrationFactor() {
        return calibrationFactor;
    }

    public void setCalibrationFactor(float calibrationFactor) {
        this.calibrationFactor = calibrationFactor;
    }

    public List<BatelliSensorSessionDataPoint> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(List<BatelliSensorSessionDataPoint> dataPoints) {
        // The list is kept as given, not copied, so later changes by the caller show up in this
        // session and in what it writes.
        this.dataPoints = dataPoints;
    }

    public List<BatelliSensorSessionMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<BatelliSensorSessionMarker> markers) {
        this.markers = markers;
    }
}
