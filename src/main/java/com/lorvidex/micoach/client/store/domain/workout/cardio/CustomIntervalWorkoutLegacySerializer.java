/*
 * Writes and reads the custom, non-planned interval workout layout: a version, a placeholder int,
 * the workout's id, name, assessment flag and notes, its IntervalDefinition, then a counted list
 * of schedule dates. unserialize must see the fields in exactly the order serialize emits them. It
 * replaces the workout's interval definition and schedule dates with newly built objects.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Custom Interval Workout Serializer for legacy serialization.
 */
public class CustomIntervalWorkoutLegacySerializer {

    /**
     * Serialize a workout.
     * 
     * @param w
     *            workout
     * @param dos
     *            data output stream
     * @throws IOException
     *             IOException
     */
    public void serialize(BaseIntervalWorkout w, DataOutputStream dos) throws IOException {
        int version = 1;
        dos.writeInt(version);

        int unusedId = 0;
        // A zero is always written and the reader skips it, keeping the slot in the layout.
        dos.writeInt(unusedId);

        dos.writeInt(w.getWorkoutId());
        // writeUTF throws NullPointerException for a null value, so the name and both notes must
        // be non-null.
        dos.writeUTF(w.getWorkoutName());
        dos.writeBoolean(w.isAssessment());
        dos.writeUTF(w.getShortNote());
        dos.writeUTF(w.getLongNote());

        w.getIntervalDefinition().serialize(dos);

        // For example, two schedule dates produce the int 2 followed by two
        // CustomWorkoutScheduledDate records, each carrying the date's milliseconds and this
        // workout's id.
        int dateCount = w.getScheduleDates().size();
        dos.writeInt(dateCount);
        List<Date> scheduleDates = w.getScheduleDates();
        for (int i = 0; i < scheduleDates.size(); i++) {
            Date date = scheduleDates.get(i);
            CustomWorkoutScheduledDate nextScheduledDate = new CustomWorkoutScheduledDate();
            nextScheduledDate.setScheduledDate(date.getTime());
            nextScheduledDate.setScheduledWorkoutId(w.getWorkoutId());
            nextScheduledDate.serialize(dos);
        }
    }

    /**
     * Unserialize a workout.
     * 
     * @param w
     *            workout
     * @param dis
     *            data input stream
     * @throws IOException
     *             IOException
     */
    public void unserialize(BaseIntervalWorkout w, DataInputStream dis) throws IOException {

        dis.readInt(); // version - ignored for now

        dis.readInt(); // unused id - ignored

        // unserialize workouts data
        int workoutId = dis.readInt();

        w.setWorkoutId(workoutId);
        w.setWorkoutName(dis.readUTF());
        w.setIsAssessment(dis.readBoolean());
        w.setShortNote(dis.readUTF());
        w.setLongNote(dis.readUTF());

        // A fresh IntervalDefinition is filled from the stream and then set on the workout,
        // replacing any definition it held.
        IntervalDefinition intervalWorkout = new IntervalDefinition();
        intervalWorkout.unserialize(dis); // unserialize data inside passed entity.

        w.setIntervalWorkout(intervalWorkout);

        List<Date> scheduledDates = new ArrayList<Date>();
        int numItems = dis.readInt();

        for (int idx = 0; idx < numItems; idx++) {
            CustomWorkoutScheduledDate nextScheduledDate = new CustomWorkoutScheduledDate();
            nextScheduledDate.unserialize(dis);
            // Only the millisecond value is kept; the scheduled workout id inside each record is
            // read and then dropped.
            scheduledDates.add(new Date(nextScheduledDate.getScheduledDate()));
        }

        w.setScheduleDates(scheduledDates);
    }
}
