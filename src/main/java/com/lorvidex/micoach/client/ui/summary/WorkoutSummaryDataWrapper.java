/*
 * Holds the editable summary of a workout and carries it between Android components as a
 * Parcelable. The summary covers the name, activity type, note, rating, previous distance in
 * kilometres, gear and a map of float metrics keyed by int. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order. The metric map is written as
 * a count followed by that many key and value pairs. A null activity type and an unset rating both
 * travel as EMPTY_VALUE.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

import java.util.HashMap;
import java.util.Map;

public class WorkoutSummaryDataWrapper implements Parcelable {

    /**
     * Marks an unset int: it is the default rating and the parcel encoding of a null activity
     * type.
     */
    public static final int EMPTY_VALUE = -1;

    private String workoutName;
    private ActivityTypeId activityTypeId;
    private String note;
    private int rating = EMPTY_VALUE;
    private float previousDistanceInKm;
    private GearDescription gearDescription;
    /**
     * HashMap iteration order is unspecified, so entries may be parcelled in any order; reading
     * does not depend on order because each value travels with its key.
     */
    private Map<Integer, Float> metrics = new HashMap<Integer, Float>();

    public WorkoutSummaryDataWrapper() {
        // do nothing;
    }

    protected WorkoutSummaryDataWrapper(Parcel in) {
        this.workoutName = in.readString();
        int activityInt = in.readInt();
        // -1 restores a null activity type; any other int is converted back with
        // ActivityTypeId.fromInt.
        this.activityTypeId = activityInt == EMPTY_VALUE ? null : ActivityTypeId.fromInt(activityInt);
        this.note = in.readString();
        this.rating = in.readInt();
        this.previousDistanceInKm = in.readFloat();
        this.gearDescription = in.readParcelable(GearDescription.class.getClassLoader());
        // The count written first says how many pairs follow; for a size of 2 the next reads are
        // int, float, int, float.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            this.metrics.put(in.readInt(), in.readFloat());
        }
    }

    public String getWorkoutName() {
        return workoutName;
    }

    public void setWorkoutName(String workoutName) {
        this.workoutName = workoutName;
    }

    public ActivityTypeId getActivityTypeId() {
        return activityTypeId;
    }

    public void setActivityTypeId(ActivityTypeId activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public float getPreviousDistanceInKm() {
        return previousDistanceInKm;
    }

    public void setPreviousDistanceInKm(float previousDistanceInKm) {
        this.previousDistanceInKm = previousDistanceInKm;
    }

    public GearDescription getGearDescription() {
        return gearDescription;
    }

    public void setGearDescription(GearDescription gearDescription) {
        this.gearDescription = gearDescription;
    }

    /**
     * A second put with the same key replaces the earlier value.
     */
    public void putMetric(int metricLayout, Float metricValue) {
        this.metrics.put(metricLayout, metricValue);
    }

    /**
     * Returns the live map, not a copy, so changes made through it are what gets parcelled.
     */
    public Map<Integer, Float> getMetrics() {
        return metrics;
    }

    public void clearMetrics() {
        metrics.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.workoutName);
        // The literal -1 equals EMPTY_VALUE, which is the value the reading constructor checks
        // for.
        dest.writeInt(activityTypeId == null ? -1 : activityTypeId.getId());
        dest.writeString(this.note);
        dest.writeInt(this.rating);
        dest.writeFloat(this.previousDistanceInKm);
        dest.writeParcelable(this.gearDescription, flags);
        dest.writeInt(metrics.size());
        for (Map.Entry<Integer, Float> entry : metrics.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeFloat(entry.getValue());
        }
    }

    /**
     * Parcelable requires this: the platform finds this static field by the name CREATOR to
     * rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WorkoutSummaryDataWrapper> CREATOR = new Parcelable.Creator<WorkoutSummaryDataWrapper>() {
        public WorkoutSummaryDataWrapper createFromParcel(Parcel in) {
            return new WorkoutSummaryDataWrapper(in);
        }

        public WorkoutSummaryDataWrapper[] newArray(int size) {
            return new WorkoutSummaryDataWrapper[size];
        }
    };
}
