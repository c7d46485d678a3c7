/*
 * Maps one movement row of the WorkoutMovement table for ORMLite. Each row holds its place in the
 * parent TrainingComponent through three order numbers, plus display text, media ids, target and
 * completed int values, and two flags. Reading a row also loads its parent. copy() makes a shallow
 * clone with the id reset, so the copy can be stored as a new row.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = WorkoutMovement.TABLE_NAME)
public class WorkoutMovement implements IdentifiableEntity<Integer>, Cloneable {

	public final static String TABLE_NAME = "WorkoutMovement";
	public static final String COLUMN_COACHING_TIPS = "coachingTips";
	public static final String COLUMN_CIRCUIT_ORDER_NUMBER = "circuitOrderNumber";
	public static final String COLUMN_EXCERCISE_ORDER_NUMBER = "excerciseOrderNumber";
	public static final String COLUMN_SET_ORDER_NUMBER = "setOrderNumber";
	public static final String COLUMN_COMPLETED_REPS = "completedReps";
	public static final String COLUMN_COMPLETED_LOAD = "completedLoad";
	/**
	 * The stored name "completedtime" breaks the camel case the other columns use, so queries must
	 * use this constant rather than a retyped name.
	 */
	public static final String COLUMN_COMPLETED_TIME = "completedtime";
	public static final String COLUMN_TARGET_REPS = "targetReps";
	public static final String COLUMN_TARGET_LOAD = "targetLoad";
	public static final String COLUMN_TARGET_TIME = "targetTime";
	public static final String COLUMN_IS_COMPLETED = "isCompleted";
	public static final String COLUMN_IS_VALID = "isValid";
	public static final String COLUMN_VIDEO_URL_ID = "videoUrlId";
	public static final String COLUMN_THUMBNAIL_URL_ID = "thumbnailUrlId";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_FEEL_IT = "feelIt";
	public static final String COLUMN_MOVEMENT_ID = "movementId";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PARENT_TRAINING_COMPONENT = "parentTrainingComponent";

	/**
	 * foreignAutoRefresh loads the parent TrainingComponent by its id whenever a movement is read.
	 * foreignAutoCreate inserts a parent that has no id yet before the movement is stored. Null is
	 * allowed, so a movement may have no parent.
	 */
	@DatabaseField(columnName = COLUMN_PARENT_TRAINING_COMPONENT, foreign = true,
			canBeNull = true, foreignAutoRefresh = true, foreignAutoCreate = true,
			foreignColumnName = "id")
	private TrainingComponent parentTrainingComponent;

	/**
	 * The database generates this on insert. It stays 0 for an object that was never stored, which
	 * is what copy() relies on.
	 */
	@DatabaseField(columnName = COLUMN_ID, generatedId = true, canBeNull = false)
	private int id;

	/**
	 * The circuit, set and exercise order numbers are plain int columns with no uniqueness
	 * constraint on them or on their combination.
	 */
	@DatabaseField(columnName = COLUMN_CIRCUIT_ORDER_NUMBER, canBeNull = false)
	private int circuitOrderNumber;

	@DatabaseField(columnName = COLUMN_SET_ORDER_NUMBER, canBeNull = false)
	private int setOrderNumber;

	@DatabaseField(columnName = COLUMN_EXCERCISE_ORDER_NUMBER, canBeNull = false)
	private int excerciseOrderNumber;

	/**
	 * Every String column is NOT NULL, so each of these texts must be set before the row is
	 * created or updated, or the database rejects the write.
	 */
	@DatabaseField(columnName = COLUMN_VIDEO_URL_ID, canBeNull = false)
	private String videoUrlId;

	@DatabaseField(columnName = COLUMN_THUMBNAIL_URL_ID, canBeNull = false)
	private String thumbnailUrlId;

	@DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
	private String name;

	@DatabaseField(columnName = COLUMN_COACHING_TIPS, canBeNull = false)
	private String coachingTips;

	@DatabaseField(columnName = COLUMN_DESCRIPTION, canBeNull = false)
	private String description;

	@DatabaseField(columnName = COLUMN_FEEL_IT, canBeNull = false)
	private String feelIt;

	/**
	 * Indexed so that queries selecting all rows for one movementId do not scan the whole table.
	 */
	@DatabaseField(columnName = COLUMN_MOVEMENT_ID, canBeNull = false, index = true)
	private long movementId;

	/**
	 * The completed and target columns are independent ints that all start at 0 on a new object,
	 * and nothing in this class compares or derives one from another.
	 */
	@DatabaseField(columnName = COLUMN_COMPLETED_REPS, canBeNull = false)
	private int completedReps;

	@DatabaseField(columnName = COLUMN_COMPLETED_LOAD, canBeNull = false)
	private int completedLoad;

	@DatabaseField(columnName = COLUMN_COMPLETED_TIME, canBeNull = false)
	private int completedTime;

	@DatabaseField(columnName = COLUMN_TARGET_REPS, canBeNull = false)
	private int targetReps;

	@DatabaseField(columnName = COLUMN_TARGET_LOAD, canBeNull = false)
	private int targetLoad;

	@DatabaseField(columnName = COLUMN_TARGET_TIME, canBeNull = false)
	private int targetTime;

	/**
	 * The field is named completed but the column is isCompleted. Queries must therefore use
	 * COLUMN_IS_COMPLETED, not the field name.
	 */
	@DatabaseField(columnName = COLUMN_IS_COMPLETED, canBeNull = false)
	private boolean completed;

	@DatabaseField(columnName = COLUMN_IS_VALID, canBeNull = false)
	private boolean valid;

	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * @return the parentTrainingComponent
	 */
	public TrainingComponent getParentTrainingComponent() {
		return parentTrainingComponent;
	}

	/**
	 * @param parentTrainingComponent
	 *            the parentTrainingComponent to set
	 */
	public void setParentTrainingComponent(TrainingComponent parentTrainingComponent) {
		this.parentTrainingComponent = parentTrainingComponent;
	}

	public int getCircuitOrderNumber() {
		return circuitOrderNumber;
	}

	public void setCircuitOrderNumber(int circuitOrderNumber) {
		this.circuitOrderNumber = circuitOrderNumber;
	}

	public int getSetOrderNumber() {
		return setOrderNumber;
	}

	public void setSetOrderNumber(int setOrderNumber) {
		this.setOrderNumber = setOrderNumber;
	}

	public int getExcerciseOrderNumber() {
		return excerciseOrderNumber;
	}

	public void setExcerciseOrderNumber(int excerciseOrderNumber) {
		this.excerciseOrderNumber = excerciseOrderNumber;
	}

	public String getThumbnailUrlId() {
		return thumbnailUrlId;
	}

	public void setThumbnailUrlId(String thumbnailUrlId) {
		this.thumbnailUrlId = thumbnailUrlId;
	}

	public String getVideoUrlId() {
		return videoUrlId;
	}

	public void setVideoUrlId(String videoUrlId) {
		this.videoUrlId = videoUrlId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoachingTips() {
		return coachingTips;
	}

	public void setCoachingTips(String coachingTips) {
		this.coachingTips = coachingTips;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFeelIt() {
		return feelIt;
	}

	public void setFeelIt(String feelIt) {
		this.feelIt = feelIt;
	}

	public long getMovementId() {
		return movementId;
	}

	public void setMovementId(long movementId) {
		this.movementId = movementId;
	}

	public int getCompletedReps() {
		return completedReps;
	}

	public void setCompletedReps(int completedReps) {
		this.completedReps = completedReps;
	}

	public int getCompletedLoad() {
		return completedLoad;
	}

	public void setCompletedLoad(int completedLoad) {
		this.completedLoad = completedLoad;
	}

	public int getCompletedTime() {
		return completedTime;
	}

	public void setCompletedTime(int completedTime) {
		this.completedTime = completedTime;
	}

	public int getTargetReps() {
		return targetReps;
	}

	public void setTargetReps(int targetReps) {
		this.targetReps = targetReps;
	}

	public int getTargetLoad() {
		return targetLoad;
	}

	public void setTargetLoad(int targetLoad) {
		this.targetLoad = targetLoad;
	}

	public int getTargetTime() {
		return targetTime;
	}

	public void setTargetTime(int targetTime) {
		this.targetTime = targetTime;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public WorkoutMovement copy() {
		// copy() returns null only if clone() throws CloneNotSupportedException.
		WorkoutMovement movement = null;
		try {
			movement = (WorkoutMovement) this.clone();
		} catch (CloneNotSupportedException e) {
			movement = null;
		}
		if (movement != null) {
			// With the id reset to 0, ORMLite's create assigns a fresh generated id instead of
			// reusing the original row's key. The parent link is kept, so the copy belongs to the
			// same training component until it is changed.
			movement.id = 0;
		}
		return movement;
	}

}
