/*
 * Holds a cardio plan and its interval workouts, kept through ORMLite and also written to and read
 * from the legacy binary stream. serialize writes a fixed header of plan fields and a workout
 * count, then has each workout write itself. unserialize reads the same fields in the same order
 * and rebuilds the workout list, so the two methods must change together.
 */
package com.lorvidex.micoach.client.store.domain.plan.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The user's cardio training plan: its interval workouts, each with its scheduled dates.
 */
@DatabaseTable(tableName = BasePlan.TABLE_NAME)
public class CardioPlan extends BasePlan<BaseIntervalWorkout> implements LegacySerializable {

    private static final int PLAN_FORMAT_VERSION = 1;

    /**
     * For plans loaded by ORMLite this holds a lazy collection of the workouts whose parentPlan
     * field points back here; the ArrayList only serves plans built in code.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentPlan")
    private Collection<BaseIntervalWorkout> plannedWorkouts = new ArrayList<BaseIntervalWorkout>();

    public CardioPlan() {
        setPlanType(PlanType.CARDIO);
    }

    @Override
    public Collection<BaseIntervalWorkout> getPlannedWorkouts() {
        return plannedWorkouts;
    }

    public void setPlannedWorkouts(Collection<BaseIntervalWorkout> plannedWorkouts) {
        this.plannedWorkouts = plannedWorkouts;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // Layout: version, plan id, name, begin, end, last update, workout count, workouts.
        dos.writeInt(PLAN_FORMAT_VERSION);
        dos.writeInt(getId());
        dos.writeUTF(getPlanName());
        dos.writeLong(getBeginDate());
        dos.writeLong(getEndDate());
        dos.writeLong(getLastUpdated());
        // The count goes ahead of the workouts so the reader knows how many to read; for a plan
        // named "Run" the bytes up to here are 4+4+5+8+8+8+4 = 41.
        dos.writeInt(plannedWorkouts.size());
        for (BaseIntervalWorkout workout : plannedWorkouts) {
            workout.serialize(dos);
        }
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version value is not checked; reading it only keeps the stream aligned with the
        // fields after it.
        dis.readInt(); // format version
        setPlanId(dis.readInt());
        setPlanName(dis.readUTF());
        setBeginDate(dis.readLong());
        setEndDate(dis.readLong());
        setLastUpdated(dis.readLong());
        // The list is replaced, not appended to, so workouts held before the call are dropped.
        plannedWorkouts = new ArrayList<BaseIntervalWorkout>();
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            BaseIntervalWorkout workout = new BaseIntervalWorkout();
            // Each workout is marked planned before it reads its own fields from the stream.
            workout.setIsPlanned(true);
            workout.unserialize(dis);
            plannedWorkouts.add(workout);
        }
    }
}
