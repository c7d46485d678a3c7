/*
 * Pairs a scheduled workout id with a date held as a long, and streams them as a fixed 16-byte
 * record: the version, then the id, then the date.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A date a custom cardio workout is scheduled on.
 */
public class CustomWorkoutScheduledDate implements LegacySerializable {

    private static final int FORMAT_VERSION = 1;

    private long scheduledDate;

    private int scheduledWorkoutId;

    public long getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(long scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public int getScheduledWorkoutId() {
        return scheduledWorkoutId;
    }

    public void setScheduledWorkoutId(int scheduledWorkoutId) {
        this.scheduledWorkoutId = scheduledWorkoutId;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt(FORMAT_VERSION);
        // The id is written before the date, the reverse of the field order, and unserialize must
        // read them in this same order. Swapping them would mix an int with a long and shift every
        // later read.
        dos.writeInt(scheduledWorkoutId);
        dos.writeLong(scheduledDate);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        dis.readInt(); // format version
        scheduledWorkoutId = dis.readInt();
        scheduledDate = dis.readLong();
    }
}
