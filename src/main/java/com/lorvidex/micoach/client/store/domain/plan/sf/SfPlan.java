/*
 * Holds an SfPlan and its SfWorkouts, stored through ORMLite in the same table as the cardio plan
 * and written to the legacy stream. The header is a version, the plan's id, name, three dates and
 * a workout count, after which each workout writes itself. unserialize must read that exact order
 * back.
 */
package com.lorvidex.micoach.client.store.domain.plan.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The user's strength and flexibility training plan.
 */
@DatabaseTable(tableName = BasePlan.TABLE_NAME)
public class SfPlan extends BasePlan<BaseSfWorkout> implements LegacySerializable {

    private static final int PLAN_FORMAT_VERSION = 1;

    /**
     * ORMLite gives loaded plans a lazy collection of the workouts whose parentPlan refers to this
     * plan.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentPlan")
    private Collection<BaseSfWorkout> plannedWorkouts = new ArrayList<BaseSfWorkout>();

    public SfPlan() {
        setPlanType(PlanType.SF);
    }

    @Override
    public Collection<BaseSfWorkout> getPlannedWorkouts() {
        return plannedWorkouts;
    }

    public void setPlannedWorkouts(Collection<BaseSfWorkout> plannedWorkouts) {
        this.plannedWorkouts = plannedWorkouts;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // Same layout as the cardio plan.
        dos.writeInt(PLAN_FORMAT_VERSION);
        dos.writeInt(getId());
        dos.writeUTF(getPlanName());
        dos.writeLong(getBeginDate());
        dos.writeLong(getEndDate());
        dos.writeLong(getLastUpdated());
        // Writing the count first lets unserialize know how many workouts follow; an empty plan
        // ends with a count of 0.
        dos.writeInt(plannedWorkouts.size());
        for (BaseSfWorkout workout : plannedWorkouts) {
            workout.serialize(dos);
        }
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // Read only to move past it; no other layout is handled.
        dis.readInt(); // format version
        setPlanId(dis.readInt());
        setPlanName(dis.readUTF());
        setBeginDate(dis.readLong());
        setEndDate(dis.readLong());
        setLastUpdated(dis.readLong());
        // Replaces any earlier list, so calling unserialize twice does not double the workouts.
        plannedWorkouts = new ArrayList<BaseSfWorkout>();
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            BaseSfWorkout workout = new BaseSfWorkout();
            // The planned flag is set before the workout reads itself from the stream.
            workout.setIsPlanned(true);
            workout.unserialize(dis);
            plannedWorkouts.add(workout);
        }
    }
}
