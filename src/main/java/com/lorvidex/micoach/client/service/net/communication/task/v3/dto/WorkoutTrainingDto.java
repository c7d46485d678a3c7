package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.Date;

/**
 * Workout training Data Transfer Object.
 * 
 */
public class WorkoutTrainingDto extends IntervalDefinitionDto {
	
	private long id;
	
	private String name;
	
	private boolean isActive;
	
	private String targetType;
	
	private String intensityZone;
	
	/**
	 * A bare int that is 0 when absent. Nothing here ties it to targetType.
	 */
	private int target;
	
	private String dataLink;
	
	private boolean isNarrationEnabled;
	
	private boolean isFavorite;
	
	/**
	 * Defaults to 0 and is stored whether or not isFavorite is true.
	 */
	private int favoriteOrderNumber;
	
	/**
	 * The type nests itself through training. Nothing here stops a long chain or a cycle, so code
	 * walking it must not assume training is set or that the chain ends.
	 */
	private WorkoutTrainingDto training;
	
	private String href;
	
	/**
	 * Two notes fields exist. getTrainingNotes prefers trainingNotes and falls back to notes.
	 * notes is private and has no accessor, so it is only filled by reflection, such as
	 * field-level deserialization.
	 */
	private WorkoutTrainingNotesDto trainingNotes;
	
	private WorkoutTrainingNotesDto notes;
	
	private BaseIdentifiableDto plan;
	
	private int order;
	/**
	 * The getter and setter hand out the same Date instance, so mutating it changes this object.
	 */
	private Date scheduledDate;
	private boolean isCompleted;
	
	private String activityType;
	/**
	 * Separate from name. getName never falls back to workoutName, and getWorkoutName never falls
	 * back to name.
	 */
	private String workoutName;

	private String workoutDurationType;
	
	/**
	 * @return the workoutDurationType
	 */
	public String getWorkoutDurationType() {
		return workoutDurationType;
	}

	/**
	 * @param workoutDurationType the workoutDurationType to set
	 */
	public void setWorkoutDurationType(String workoutDurationType) {
		this.workoutDurationType = workoutDurationType;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the isActive
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * @param isActive the isActive to set
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * @return the targetType
	 */
	public String getTargetType() {
		return targetType;
	}

	/**
	 * @param targetType the targetType to set
	 */
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	/**
	 * @return the intensityZone
	 */
	public String getIntensityZone() {
		return intensityZone;
	}

	/**
	 * @param intensityZone the intensityZone to set
	 */
	public void setIntensityZone(String intensityZone) {
		this.intensityZone = intensityZone;
	}

	/**
	 * @return the target
	 */
	public int getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(int target) {
		this.target = target;
	}

	/**
	 * @return the dataLink
	 */
	public String getDataLink() {
		return dataLink;
	}

	/**
	 * @param dataLink the dataLink to set
	 */
	public void setDataLink(String dataLink) {
		this.dataLink = dataLink;
	}

	/**
	 * @return the isNarrationEnabled
	 */
	public boolean isNarrationEnabled() {
		return isNarrationEnabled;
	}

	/**
	 * @param isNarrationEnabled the isNarrationEnabled to set
	 */
	public void setNarrationEnabled(boolean isNarrationEnabled) {
		this.isNarrationEnabled = isNarrationEnabled;
	}

	/**
	 * @return the isFavorite
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * @param isFavorite the isFavorite to set
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * @return the favoriteOrderNumber
	 */
	public int getFavoriteOrderNumber() {
		return favoriteOrderNumber;
	}

	/**
	 * @param favoriteOrderNumber the favoriteOrderNumber to set
	 */
	public void setFavoriteOrderNumber(int favoriteOrderNumber) {
		this.favoriteOrderNumber = favoriteOrderNumber;
	}

	/**
	 * @return the training
	 */
	public WorkoutTrainingDto getTraining() {
		return training;
	}

	/**
	 * @param training the training to set
	 */
	public void setTraining(WorkoutTrainingDto training) {
		this.training = training;
	}

	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
	}

	/**
	 * @param href the href to set
	 */
	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * @return the trainingNotes
	 */
	public WorkoutTrainingNotesDto getTrainingNotes() {
		// If trainingNotes is null and notes is set, notes is returned. If both are set,
		// trainingNotes wins. If both are null, the result is null.
		return trainingNotes != null ? trainingNotes : notes;
	}

	/**
	 * @param trainingNotes the trainingNotes to set
	 */
	public void setTrainingNotes(WorkoutTrainingNotesDto trainingNotes) {
		// Passing null makes the getter expose notes again.
		this.trainingNotes = trainingNotes;
	}

	/**
	 * @return the plan
	 */
	public BaseIdentifiableDto getPlan() {
		return plan;
	}

	/**
	 * @param plan the plan to set
	 */
	public void setPlan(BaseIdentifiableDto plan) {
		this.plan = plan;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return the scheduledDate
	 */
	public Date getScheduledDate() {
		return scheduledDate;
	}

	/**
	 * @param scheduledDate the scheduledDate to set
	 */
	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	/**
	 * @return the isCompleted
	 */
	public boolean isCompleted() {
		return isCompleted;
	}

	/**
	 * @param isCompleted the isCompleted to set
	 */
	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	/**
	 * @return the activityType
	 */
	public String getActivityType() {
		return activityType;
	}

	/**
	 * @param activityType the activityType to set
	 */
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * @return the workoutName
	 */
	public String getWorkoutName() {
		return workoutName;
	}

	/**
	 * @param workoutName the workoutName to set
	 */
	public void setWorkoutName(String workoutName) {
		this.workoutName = workoutName;
	}

	
}
