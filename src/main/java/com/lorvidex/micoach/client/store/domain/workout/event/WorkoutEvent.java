package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the events recorded during a workout. Each subclass has its own table; every row is tied
 * to its workout through the workout timestamp.
 */
public abstract class WorkoutEvent {

    public static final String ID_FIELD = "id";

    public static final String WORKOUT_TS_FIELD = "workoutTs";

    public static final String TIMESTAMP_FIELD = "timestamp";

    public static final String EVENT_CODE_FIELD = "eventCode";

    @DatabaseField(generatedId = true, columnName = ID_FIELD)
    private int id;

    /** Timestamp of the workout this event belongs to. */
    @DatabaseField(canBeNull = false, index = true, columnName = WORKOUT_TS_FIELD)
    private long workoutTs;

    /** Time of the event, in tenths of a second. */
    @DatabaseField(canBeNull = false, columnName = TIMESTAMP_FIELD)
    private long timestamp;

    @DatabaseField(canBeNull = false, columnName = EVENT_CODE_FIELD)
    private byte eventCode;

    protected WorkoutEvent() {
    }

    protected WorkoutEvent(long timestamp, byte eventCode) {
        this.timestamp = timestamp;
        this.eventCode = eventCode;
    }

    /**
     * @return true if the event carries a sensor reading
     */
    public abstract boolean hasReading();

    /**
     * @return true if the event records a narration
     */
    public abstract boolean hasNarrationData();

    /**
     * @return true if the event marks a point of the workout, such as a lap
     */
    public abstract boolean isMarker();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getWorkoutTs() {
        return workoutTs;
    }

    public void setWorkoutTs(long workoutTs) {
        this.workoutTs = workoutTs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte getEventCode() {
        return eventCode;
    }

    public void setEventCode(byte eventCode) {
        this.eventCode = eventCode;
    }
}
