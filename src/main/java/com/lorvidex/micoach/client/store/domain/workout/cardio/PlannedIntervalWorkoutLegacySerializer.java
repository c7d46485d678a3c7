/*
 * Writes and reads a planned interval workout in the legacy binary stream, working on a
 * BaseIntervalWorkout passed in rather than on its own state. The workout's header fields come
 * first, then the interval definition writes itself, then the schedule dates follow behind a
 * count.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Planned Interval Workout Serializer for legacy serialization.
 */
public class PlannedIntervalWorkoutLegacySerializer {

    private static final int FORMAT_VERSION = 1;

    /**
     * Writes version, workout id, order number, name, assessment and completed flags, notes, the
     * interval definition, then the scheduled dates. unserialize reads the same order.
     */
    public void serialize(BaseIntervalWorkout w, DataOutputStream dos) throws IOException {
        dos.writeInt(FORMAT_VERSION);
        dos.writeInt(w.getWorkoutId());
        dos.writeInt(w.getWorkoutOrderNumber());
        dos.writeUTF(w.getWorkoutName());
        dos.writeBoolean(w.isAssessment());
        dos.writeBoolean(w.getIsCompleted());
        // Both notes go through writeUTF, which throws NullPointerException on null, so the
        // workout must hold strings for them.
        dos.writeUTF(w.getShortNote());
        dos.writeUTF(w.getLongNote());

        w.getIntervalDefinition().serialize(dos);

        List<Date> scheduleDates = w.getScheduleDates();
        // Dates are a count and then one long of milliseconds each: two dates take 4 + 2 × 8 = 20
        // bytes.
        dos.writeInt(scheduleDates.size());
        for (Date date : scheduleDates) {
            dos.writeLong(date.getTime());
        }
    }

    public void unserialize(BaseIntervalWorkout w, DataInputStream dis) throws IOException {
        // Read only to move past it; the value is not checked.
        dis.readInt(); // format version
        w.setWorkoutId(dis.readInt());
        w.setWorkoutOrderNumber(dis.readInt());
        w.setWorkoutName(dis.readUTF());
        w.setIsAssessment(dis.readBoolean());
        w.setIsCompleted(dis.readBoolean());
        w.setShortNote(dis.readUTF());
        w.setLongNote(dis.readUTF());

        // A fresh definition reads itself from the stream and replaces the workout's current one.
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        intervalDefinition.unserialize(dis);
        w.setIntervalWorkout(intervalDefinition);

        List<Date> scheduleDates = new ArrayList<Date>();
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            // Each long becomes a Date holding those milliseconds, the value getTime gave when
            // written.
            scheduleDates.add(new Date(dis.readLong()));
        }
        w.setScheduleDates(scheduleDates);
    }
}
