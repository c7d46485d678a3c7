package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One exercise movement, with asset lists kept separately for male and female and a list of
 * equipment.
 */
public class WorkoutMovementDto {
	
	/**
	 * id and movementId are stored and returned independently. Neither is derived from the other.
	 */
	private long id;
	
	private long movementId;
	private String contentType;
	
	private String name;
	
	private String loadingType;
	
	private String description;
	
	private String coachingTips;
	
	private String feelIt;
	
	/**
	 * The three lists start empty, so their getters return non-null until a setter replaces them.
	 * The setters store whatever they are given, including null.
	 */
	private List<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto> maleAssets = new ArrayList<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto>();
	
	private List<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto> femaleAssets = new ArrayList<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto>();
	
	private List<WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto> equipments = new ArrayList<WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto>();

	/**
	 * @return the movementId
	 */
	public long getMovementId() {
		return movementId;
	}

	/**
	 * @param movementId the movementId to set
	 */
	public void setMovementId(long movementId) {
		this.movementId = movementId;
	}

	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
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
	 * @return the loadingType
	 */
	public String getLoadingType() {
		return loadingType;
	}

	/**
	 * @param loadingType the loadingType to set
	 */
	public void setLoadingType(String loadingType) {
		this.loadingType = loadingType;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the coachingTips
	 */
	public String getCoachingTips() {
		return coachingTips;
	}

	/**
	 * @param coachingTips the coachingTips to set
	 */
	public void setCoachingTips(String coachingTips) {
		this.coachingTips = coachingTips;
	}

	/**
	 * @return the feelIt
	 */
	public String getFeelIt() {
		return feelIt;
	}

	/**
	 * @param feelIt the feelIt to set
	 */
	public void setFeelIt(String feelIt) {
		this.feelIt = feelIt;
	}

	/**
	 * @return the maleAssets
	 */
	public List<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto> getMaleAssets() {
		return maleAssets;
	}

	/**
	 * @param maleAssets the maleAssets to set
	 */
	public void setMaleAssets(List<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto> maleAssets) {
		// Keeps the caller's list itself, not a copy. Later changes to that list show through
		// getMaleAssets.
		this.maleAssets = maleAssets;
	}

	/**
	 * @return the femaleAssets
	 */
	public List<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto> getFemaleAssets() {
		return femaleAssets;
	}

	/**
	 * @param femaleAssets the femaleAssets to set
	 */
	public void setFemaleAssets(List<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto> femaleAssets) {
		// Same as setMaleAssets: the caller's list is shared, and null is accepted.
		this.femaleAssets = femaleAssets;
	}

	/**
	 * @return the equipments
	 */
	public List<WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto> getEquipments() {
		return equipments;
	}

	/**
	 * @param equipments the equipments to set
	 */
	public void setEquipments(List<WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto> equipments) {
		// Same as setMaleAssets: the caller's list is shared, and null is accepted.
		this.equipments = equipments;
	}

	/**
	 * @return the Id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the Id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
}
