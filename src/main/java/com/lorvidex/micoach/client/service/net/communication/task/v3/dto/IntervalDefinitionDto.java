package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Interval workout definition. Only workoutId, coachNote, contentType, the two middle-interval
 * counts, both descriptions, durationType and excerciseType pass through the Parcel. A copy
 * rebuilt from a Parcel has empty intervals, components and movements, a null targetZoneType, and
 * a scheduledWorkoutId of 0.
 */
public class IntervalDefinitionDto implements Parcelable {

    /**
     * The three lists start empty, so their getters are non-null unless a setter is given null.
     * Setters store the given list reference without copying it.
     */
    private List<WorkoutTrainingIntervalDto> intervals = new ArrayList<WorkoutTrainingIntervalDto>();

    private List<WorkoutTrainingComponentDto> components = new ArrayList<WorkoutTrainingComponentDto>();

    private List<WorkoutMovementDto> movements = new ArrayList<WorkoutMovementDto>();

    private long workoutId;
    private String coachNote;
    private String contentType;
    private int numMiddleIntervals;
    private int numMiddleIntervalRepeats;
    private String shortDescription;
    private String longDescription;
    private String durationType;
    private String excerciseType;
    private String targetZoneType;

    private long scheduledWorkoutId;

    // Get the content type hint
    public String getContentType() {
        return contentType;
    }

    // Set The content type hint
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Get the coach note.
     * 
     * @return the coach note.
     */
    public String getCoachNote() {
        return coachNote;
    }

    /**
     * Sets the coach note.
     * 
     * @param coachNote
     *            the coach note.
     */
    public void setCoachNote(String coachNote) {
        this.coachNote = coachNote;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * Get the intervals.
     * 
     * @return the intervals.
     */
    public List<WorkoutTrainingIntervalDto> getIntervals() {
        return intervals;
    }

    /**
     * Sets the intervals.
     * 
     * @param intervals
     *            the intervals.
     */
    public void setIntervals(List<WorkoutTrainingIntervalDto> intervals) {
        this.intervals = intervals;
    }

    // get number of Middle intervals
    public int getNumMiddleIntervals() {
        return numMiddleIntervals;
    }

    // Set number of Middle intervals
    public void setNumMiddleIntervals(int numMiddleIntervals) {
        this.numMiddleIntervals = numMiddleIntervals;
    }

    // get number of repeats on Middle intervals
    public int getNumMiddleIntervalRepeats() {
        return numMiddleIntervalRepeats;
    }

    // Set number of repeats on Middle intervals
    public void setNumMiddleIntervalRepeats(int numMiddleIntervalRepeats) {
        this.numMiddleIntervalRepeats = numMiddleIntervalRepeats;
    }

    public String getDurationType() {
        return durationType;
    }

    public void setDurationType(String durationType) {
        this.durationType = durationType;
    }

    /**
     * Get the excercise type.
     * 
     * @return the excercise type.
     */
    public String getExcerciseType() {
        return excerciseType;
    }

    /**
     * Sets the excercise type.
     * 
     * @param excerciseType
     *            the excercise type.
     */
    public void setExcerciseType(String excerciseType) {
        this.excerciseType = excerciseType;
    }

    public IntervalDefinitionDto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later value.
     */
    private IntervalDefinitionDto(Parcel in) {
        workoutId = in.readLong();
        coachNote = in.readString();
        contentType = in.readString();
        numMiddleIntervals = in.readInt();
        numMiddleIntervalRepeats = in.readInt();
        shortDescription = in.readString();
        longDescription = in.readString();
        durationType = in.readString();
        excerciseType = in.readString();
    }

    /**
     * Get the interval definition id.
     * 
     * @return the interval definition id.
     */
    public long getWorkoutId() {
        return workoutId;
    }

    /**
     * Sets the interval definition id.
     * 
     * @param workoutId
     *            the interval definition id.
     */
    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    /**
     * Get the components.
     * 
     * @return the components.
     */
    public List<WorkoutTrainingComponentDto> getComponents() {
        return components;
    }

    /**
     * Sets the components.
     * 
     * @param components
     *            the components.
     */
    public void setComponents(List<WorkoutTrainingComponentDto> components) {
        this.components = components;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(workoutId);
        dest.writeString(coachNote);
        dest.writeString(contentType);
        dest.writeInt(numMiddleIntervals);
        dest.writeInt(numMiddleIntervalRepeats);
        dest.writeString(shortDescription);
        dest.writeString(longDescription);
        dest.writeString(durationType);
        dest.writeString(excerciseType);
    }

    /**
     * Android looks up this field by the name CREATOR to unparcel instances, so it must stay
     * public, static and named exactly this.
     */
    public static final Parcelable.Creator<IntervalDefinitionDto> CREATOR = new Parcelable.Creator<IntervalDefinitionDto>() {
        @Override
        public IntervalDefinitionDto createFromParcel(Parcel in) {
            return new IntervalDefinitionDto(in);
        }

        @Override
        public IntervalDefinitionDto[] newArray(int size) {
            return new IntervalDefinitionDto[size];
        }
    };

    public String getTargetZoneType() {
        return targetZoneType;
    }

    public void setTargetZoneType(String targetZoneType) {
        this.targetZoneType = targetZoneType;
    }

    public List<WorkoutMovementDto> getMovements() {
        return movements;
    }

    public void setMovements(List<WorkoutMovementDto> workoutMovements) {
        this.movements = workoutMovements;
    }

    public long getScheduledWorkoutId() {
        return scheduledWorkoutId;
    }

    public void setScheduledWorkoutId(long scheduledWorkoutId) {
        this.scheduledWorkoutId = scheduledWorkoutId;
    }
}
