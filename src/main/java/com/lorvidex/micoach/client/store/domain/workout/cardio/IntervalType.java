package com.lorvidex.micoach.client.store.domain.workout.cardio;

/**
 * Enum that contains the valid Interval Types which are used for the interval training workout.
 */
public enum IntervalType {
	
	/**
	 * The None.
	 */
	NONE(0, "none"),

	/**
	 * The WarmUp.
	 */
	WARMUP(1, "warmUp"),

	/**
	 * The Middle.
	 */
	MIDDLE(2, "middle"),

	/**
	 * The CoolDown.
	 */
	COOLDOWN(3, "coolDown"),

	/*
	 * The Assessment.
	 */
	ASSESSMENT(4, "assessmentInterval");

	/**
	 * The ids are the persisted numeric form, so changing one breaks values that are already
	 * stored.
	 */
	private int id;
	private String textValue;

	/**
	 * Instantiates a new interval type instance.
	 * 
	 * @param id the id of this type. This ID is used a numeric representation in the persistency layer.
	 * @param textValue the textual representation of this type
	 */
	private IntervalType(int id, String textValue) {
		this.id = id;
		this.textValue = textValue;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
	public String getTextValue(){
		return textValue;
	}

	/**
	 * Gets the Interval type for a given numeric value.
	 * 
	 * @param typeId the type id
	 * 
	 * @return the interval type (NONE if the interval type is unknown)
	 */
	public static IntervalType fromValue(int typeId) {
		// An unknown id falls back to NONE, so it cannot be told apart from a stored 0.
		IntervalType ret = NONE;
		for (IntervalType nextType : IntervalType.values()) {
			if (nextType.getId() == typeId) {
				ret = nextType;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Gets the Interval type for a given textual value.
	 * 
	 * @param value the textual value
	 * 
	 * @return the interval type (NONE if the interval type is unknown)
	 */
	public static IntervalType fromValue(String value) {
		// Matching is exact and case-sensitive, for example "warmUp" and not "warmup". A null or
		// unknown value gives NONE.
		IntervalType ret = NONE;
		for (IntervalType nextType : IntervalType.values()) {
			if (nextType.getTextValue().equals(value)) {
				ret = nextType;
				break;
			}
		}
		return ret;
	}

}
