/*
 * Represents one set of a movement: what is prescribed, what the plan originally prescribed, which
 * prescription fields were changed, and what was completed. It is stored as an ORMLite row that
 * can point to both a parent BaseSfWorkout and a parent Movement. The same fields are also written
 * to and read from a fixed-order legacy binary record headed by a format version. Movement embeds
 * these records one after another, so each read must consume exactly the bytes its matching write
 * produced. The generated id and the two parent links are left out of that record.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@DatabaseTable(tableName = MovementSet.TABLE_NAME)
public class MovementSet implements LegacySerializable, IdentifiableEntity<Integer> {

	public static final String TABLE_NAME = "MovementSet";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CIRCUIT_MOVEMENT_ID = "circuitMovementId";
	public static final String COLUMN_CIRCUIT_MOVEMENT_SET_ID = "circuitMovementSetId";

	public static final String COLUMN_COMPLETED_REPS = "completedReps";
	public static final String COLUMN_COMPLETED_TIME = "completedTime";
	public static final String COLUMN_COMPLETED_LOAD = "completedLoad";
	public static final String COLUMN_SET_ORDER_NUMBER = "setOrderNumber";

	public static final String COLUMN_PRESCRIBED_REPS = "prescribedReps";
	public static final String COLUMN_PRESCRIBED_TIME = "prescribedTime";
	public static final String COLUMN_PRESCRIBED_LOAD = "prescribedLoad";

	public static final String COLUMN_PRESCRIBED_REPS_FROM_PLAN = "prescribedRepsFromPlan";
	public static final String COLUMN_PRESCRIBED_TIME_FROM_PLAN = "prescribedTimeFromPlan";
	public static final String COLUMN_PRESCRIBED_LOAD_FROM_PLAN = "prescribedLoadFromPlan";

	public static final String COLUMN_PRESCRIBED_CHANGED_MASK = "prescriptionChangedMask";

	public static final String COLUMN_MOVEMENT_ID = "movementId";
	public static final String COLUMN_PARENT_WORKOUT = "parentWorkout";
	public static final String COLUMN_PARENT_MOVEMENT = "parentMovement";
	public static final String COLUMN_UPDATE_DATE = "updatedDate";

	/**
	 * Bit flags for prescriptionChangedMask that combine by OR. For example, reps and load changed
	 * gives 0x1 | 0x4 = 0x5, and a flag is tested with (mask & LOAD_CHANGED_MASK) != 0.
	 */
	public static final int REPS_CHANGED_MASK = 0x00000001;
	public static final int TIME_CHANGED_MASK = 0x00000002;
	public static final int LOAD_CHANGED_MASK = 0x00000004;

	/**
	 * Version 1 stored movementId as a 4-byte int and version 2 as an 8-byte long; every other
	 * field has the same width in both.
	 */
	private static final int MOVEMENT_SET_FORMAT_VERSION_V1 = 1;
	private static final int MOVEMENT_SET_FORMAT_VERSION_V2 = 2;

	@DatabaseField(canBeNull = false, columnName = COLUMN_CIRCUIT_MOVEMENT_SET_ID)
	private int circuitMovementSetId;
	@DatabaseField(canBeNull = false, columnName = COLUMN_SET_ORDER_NUMBER)
	private int setOrderNumber;
	/**
	 * The prescribed values start at -1, unlike the completed values and the other ints, which
	 * start at Java's default of 0; a record read by unserialize overwrites them all.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_PRESCRIBED_REPS)
	private int prescribedReps = -1;
	@DatabaseField(canBeNull = false, columnName = COLUMN_PRESCRIBED_TIME)
	private int prescribedTime = -1;
	@DatabaseField(canBeNull = false, columnName = COLUMN_PRESCRIBED_LOAD)
	private int prescribedLoad = -1;

	/**
	 * These are separate columns from the current prescribed values, and nothing in this class
	 * copies one into the other, so callers set each pair.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_PRESCRIBED_REPS_FROM_PLAN)
	private int prescribedRepsFromPlan = -1;
	@DatabaseField(canBeNull = false, columnName = COLUMN_PRESCRIBED_TIME_FROM_PLAN)
	private int prescribedTimeFromPlan = -1;
	@DatabaseField(canBeNull = false, columnName = COLUMN_PRESCRIBED_LOAD_FROM_PLAN)
	private int prescribedLoadFromPlan = -1;

	@DatabaseField(canBeNull = false, columnName = COLUMN_PRESCRIBED_CHANGED_MASK)
	private int prescriptionChangedMask;

	@DatabaseField(canBeNull = false, columnName = COLUMN_MOVEMENT_ID)
	private long movementId;
	@DatabaseField(canBeNull = false, columnName = COLUMN_CIRCUIT_MOVEMENT_ID)
	private int circuitMovementId;
	@DatabaseField(canBeNull = false, columnName = COLUMN_COMPLETED_REPS)
	private int completedReps;
	@DatabaseField(canBeNull = false, columnName = COLUMN_COMPLETED_TIME)
	private int completedTime;
	@DatabaseField(canBeNull = false, columnName = COLUMN_COMPLETED_LOAD)
	private int completedLoad;
	@DatabaseField(canBeNull = false, columnName = COLUMN_UPDATE_DATE)
	private long updatedDate;

	/**
	 * Generated by the database on insert. serialize does not write it and unserialize leaves it
	 * unchanged, so a freshly constructed set still has 0.
	 */
	@DatabaseField(generatedId = true, canBeNull = false, columnName = COLUMN_ID)
	private int id;

	/**
	 * Both parent links may be null. ORMLite inserts a parent whose id is still unset when this
	 * row is created, and loads the parent's fields when this row is queried. BaseSfWorkout and
	 * Movement find their movementSets through these fields by name, so renaming either field
	 * breaks those collections.
	 */
	@DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_WORKOUT, foreign = true, foreignAutoCreate = true,
					foreignAutoRefresh = true)
	private BaseSfWorkout parentWorkout;

	@DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_MOVEMENT, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private Movement parentMovement;

	public int getCircuitMovementSetId() {
		return this.circuitMovementSetId;
	}

	public int getSetOrderNumber() {
		return this.setOrderNumber;
	}

	public int getPrescribedReps() {
		return this.prescribedReps;
	}

	public int getPrescribedTime() {
		return this.prescribedTime;
	}

	public int getPrescribedLoad() {
		return this.prescribedLoad;
	}

	public int getPrescribedRepsFromPlan() {
		return this.prescribedRepsFromPlan;
	}

	public int getPrescribedTimeFromPlan() {
		return this.prescribedTimeFromPlan;
	}

	public int getPrescribedLoadFromPlan() {
		return this.prescribedLoadFromPlan;
	}

	public int getPrescriptionChangedMask() {
		return this.prescriptionChangedMask;
	}

	public long getMovementId() {
		return this.movementId;
	}

	public int getCircuitMovementId() {
		return this.circuitMovementId;
	}

	public int getCompletedReps() {
		return this.completedReps;
	}

	public int getCompletedTime() {
		return this.completedTime;
	}

	public int getCompletedLoad() {
		return this.completedLoad;
	}

	public long getUpdatedDate() {
		return this.updatedDate;
	}

	public void setCircuitMovementSetId(int id) {
		this.circuitMovementSetId = id;
	}

	public void setSetOrderNumber(int num) {
		this.setOrderNumber = num;
	}

	public void setPrescribedReps(int reps) {
		this.prescribedReps = reps;
	}

	public void setPrescribedTime(int time) {
		this.prescribedTime = time;
	}

	public void setPrescribedLoad(int load) {
		this.prescribedLoad = load;
	}

	public void setPrescribedRepsFromPlan(int reps) {
		this.prescribedRepsFromPlan = reps;
	}

	public void setPrescribedTimeFromPlan(int time) {
		this.prescribedTimeFromPlan = time;
	}

	public void setPrescribedLoadFromPlan(int load) {
		this.prescribedLoadFromPlan = load;
	}

	public void setPrescriptionChangedMask(int mask) {
		this.prescriptionChangedMask = mask;
	}

	public void setMovementId(long id) {
		this.movementId = id;
	}

	public void setCircuitMovementId(int id) {
		this.circuitMovementId = id;
	}

	public void setCompletedReps(int reps) {
		this.completedReps = reps;
	}

	public void setCompletedTime(int time) {
		this.completedTime = time;
	}

	public void setCompletedLoad(int load) {
		this.completedLoad = load;
	}

	public void setUpdatedDate(long date) {
		this.updatedDate = date;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Movement getParentMovement() {
		return parentMovement;
	}

	public void setParentMovement(Movement parentMovement) {
		this.parentMovement = parentMovement;
	}

	public BaseSfWorkout getParentWorkout() {
		return parentWorkout;
	}

	public void setParentWorkout(BaseSfWorkout parentWorkout) {
		this.parentWorkout = parentWorkout;
	}

	// Custom Serialization
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		// Layout after the 4-byte version: nine ints (36 bytes), movementId as a long (8), four
		// ints (16) and updatedDate as a long (8), giving 72 bytes in all. Version 1 records are
		// 68 bytes because movementId takes only 4.
		dos.writeInt(MOVEMENT_SET_FORMAT_VERSION_V2);

		dos.writeInt(this.circuitMovementSetId);
		dos.writeInt(this.setOrderNumber);
		dos.writeInt(this.prescribedReps);
		dos.writeInt(this.prescribedTime);
		dos.writeInt(this.prescribedLoad);
		dos.writeInt(this.prescribedRepsFromPlan);
		dos.writeInt(this.prescribedTimeFromPlan);
		dos.writeInt(this.prescribedLoadFromPlan);
		dos.writeInt(this.prescriptionChangedMask);
		dos.writeLong(this.movementId);
		dos.writeInt(this.circuitMovementId);
		dos.writeInt(this.completedReps);
		dos.writeInt(this.completedTime);
		dos.writeInt(this.completedLoad);
		dos.writeLong(this.updatedDate);
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// The version only matters for movementId. Fields must be read in exactly the order
		// serialize writes them, since the record carries no field tags or length.
		int formatVersion = dis.readInt();

		this.circuitMovementSetId = dis.readInt();
		this.setOrderNumber = dis.readInt();
		this.prescribedReps = dis.readInt();
		this.prescribedTime = dis.readInt();
		this.prescribedLoad = dis.readInt();
		this.prescribedRepsFromPlan = dis.readInt();
		this.prescribedTimeFromPlan = dis.readInt();
		this.prescribedLoadFromPlan = dis.readInt();
		this.prescriptionChangedMask = dis.readInt();

		// Versions below 2 read a 4-byte id and widen it to long; version 2 and any higher number
		// read 8 bytes.
		if (formatVersion < MOVEMENT_SET_FORMAT_VERSION_V2) {
			this.movementId = dis.readInt();
		} else {
			this.movementId = dis.readLong();
		}

		this.circuitMovementId = dis.readInt();
		this.completedReps = dis.readInt();
		this.completedTime = dis.readInt();
		this.completedLoad = dis.readInt();
		// Nothing is validated. A stream that ends early throws EOFException from DataInputStream,
		// and the fields read so far stay assigned.
		this.updatedDate = dis.readLong();

	}
}
