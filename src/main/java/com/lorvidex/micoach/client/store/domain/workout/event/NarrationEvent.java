/*
 * Maps a narration event to its own ORMLite table and adds the phrase trigger, target speed,
 * duration, duration type and an optional song text to the fields of WorkoutEvent. Both
 * constructors set the event code; the full one does so by calling the empty one first. A subclass
 * constructor runs the empty one and can then overwrite the code with its own.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A narration played during the workout (event code 11).
 */
@DatabaseTable(tableName = "WorkoutData_NarrationEvents")
public class NarrationEvent extends WorkoutEvent {

    public static final byte EVENT_CODE = 11;

    /** Phrase that was played. */
    @DatabaseField(canBeNull = false)
    private int trigger;

    /**
     * Not-null int columns; an event built with the empty constructor keeps zero in each until it
     * is set.
     */
    @DatabaseField(canBeNull = false)
    private int targetSpeed;

    @DatabaseField(canBeNull = false)
    private int duration;

    @DatabaseField(canBeNull = false)
    private int durationType;

    /**
     * The only nullable column; the four-argument constructor leaves it null.
     */
    @DatabaseField(canBeNull = true)
    private String songInfo;

    // ORMLite needs the empty constructor
    public NarrationEvent() {
        setEventCode(EVENT_CODE);
    }

    public NarrationEvent(int trigger, int targetSpeed, int duration, int durationType) {
        this();
        this.trigger = trigger;
        this.targetSpeed = targetSpeed;
        this.duration = duration;
        this.durationType = durationType;
    }

    /**
     * Marks the event as a marker with narration data and no sensor reading; a subclass can
     * override any of the three answers.
     */
    @Override
    public boolean hasReading() {
        return false;
    }

    @Override
    public boolean hasNarrationData() {
        return true;
    }

    @Override
    public boolean isMarker() {
        return true;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public int getTargetSpeed() {
        return targetSpeed;
    }

    public void setTargetSpeed(int targetSpeed) {
        this.targetSpeed = targetSpeed;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDurationType() {
        return durationType;
    }

    public void setDurationType(int durationType) {
        this.durationType = durationType;
    }

    public String getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(String songInfo) {
        this.songInfo = songInfo;
    }
}
