/*
 * Stores an sf workout row with ORMLite: its completion flag, pack workout id, equipment, an
 * optional parent SfPlan, and child collections of training components, movement sets and
 * scheduled workouts. Each child links back through its own foreign field. The inherited isPlanned
 * flag sets the workout class number and also picks which legacy serializer reads or writes the
 * binary form. It must therefore already hold the right value before serialize or unserialize
 * runs.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = BaseSfWorkout.TABLE_NAME)
public class BaseSfWorkout extends BaseWorkout implements LegacySerializable {

	public static final String TABLE_NAME = "SfWorkouts";

	@DatabaseField(canBeNull = false)
	private boolean isComplete;

	@DatabaseField(canBeNull = false)
	private int packWorkoutId;

	@DatabaseField(canBeNull = false)
	private String equipmentType = "";

	/**
	 * Kept as a concrete ArrayList because DataType.SERIALIZABLE stores the Java-serialized object
	 * in one column, and ArrayList is Serializable while the List interface is not.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
	private ArrayList<Integer> equipmentIds = new ArrayList<Integer>();

	/**
	 * Eager, so it is loaded each time the workout is read; the two lazy collections below only
	 * query their tables when iterated.
	 */
	@ForeignCollectionField(eager = true, foreignFieldName = "parentWorkout")
	private Collection<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();

	@ForeignCollectionField(eager = false, foreignFieldName = "parentWorkout")
	private Collection<MovementSet> movementSets = new ArrayList<MovementSet>();

	@ForeignCollectionField(eager = false, foreignFieldName = "sfTemplateWorkout")
	private Collection<ScheduledWorkout> scheduledWorkouts = new ArrayList<ScheduledWorkout>();
	
	// 4 for a planned strength-and-flexibility workout, 2 for a custom one
	@Override
	public int getWorkoutClass() {
		return isPlanned() ? 4 : 2;
	}

	/**
	 * Joined on the plan's planId column instead of its id. foreignAutoCreate inserts the plan
	 * when its id is still unset as this workout is created, and foreignAutoRefresh loads the
	 * plan's fields on query.
	 */
	@DatabaseField(canBeNull = true, columnName = "parentPlan", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true,
					foreignColumnName = "planId")
	private SfPlan parentPlan;

	public SfPlan getParentPlan() {
		return parentPlan;
	}

	public void setParentPlan(SfPlan parentPlan) {
		this.parentPlan = parentPlan;
	}

	/**
	 * Returns the live list, so changes made by callers alter what is stored.
	 */
	public List<Integer> getEquipmentIds() {
		return this.equipmentIds;
	}

	public Collection<TrainingComponent> getTrainingComponents() {
		return this.trainingComponents;
	}

	/**
	 * Copies the argument into a new ArrayList, which keeps the field Serializable whatever List
	 * implementation is passed.
	 */
	public void setEquipmentIds(List<Integer> list) {
		this.equipmentIds = new ArrayList<Integer>(list);
	}

	public void setTrainingComponents(Collection<TrainingComponent> components) {
		this.trainingComponents = components;
	}

	public int getPackWorkoutId() {
		return this.packWorkoutId;
	}

	public void setPackWorkoutId(int id) {
		this.packWorkoutId = id;
	}

	public String getEquipmentType() {
		return this.equipmentType;
	}

	public void setEquipmentType(String type) {
		this.equipmentType = type;
	}

	public Collection<MovementSet> getMovementSets() {
		return this.movementSets;
	}

	public void setMovementSets(Collection<MovementSet> movementSets) {
		this.movementSets = movementSets;
	}

	/**
	 * getIsCompleted/setIsCompleted and getIsComplete/setIsComplete all read and write the same
	 * isComplete field.
	 */
	@Override
	public boolean getIsCompleted() {
		return this.getIsComplete();
	}

	@Override
	public Collection<ScheduledWorkout> getScheduledWorkouts() {
		return this.scheduledWorkouts;
	}

	@Override
	public void setScheduledWorkouts(Collection<ScheduledWorkout> scheduledWorkouts) {
		this.scheduledWorkouts = scheduledWorkouts;
	}

	@Override
	public void setIsCompleted(boolean isCompleted) {
		this.setIsComplete(isCompleted);
	}

	public boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(boolean complete) {
		isComplete = complete;
	}

	/**
	 * Planned and custom workouts use different legacy layouts. If isPlanned changes between
	 * writing and reading, the bytes are parsed by the other serializer.
	 */
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		if (this.isPlanned()) {
			new PlannedSfWorkoutLegacySerializer().serialize(this, dos);
		} else {
			new CustomSfWorkoutLegacySerializer().serialize(this, dos);
		}
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		if (this.isPlanned()) {
			new PlannedSfWorkoutLegacySerializer().unserialize(this, dis);
		} else {
			new CustomSfWorkoutLegacySerializer().unserialize(this, dis);
		}

	}
}
