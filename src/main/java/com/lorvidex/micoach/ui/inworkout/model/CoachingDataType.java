package com.lorvidex.micoach.ui.inworkout.model;

/**
 * Coaching data type.
 */
public enum CoachingDataType {

	/**
	 * Selects how CoachingDataItem formats values. HR is also the fallback.
	 */
	SPEED,

	PACE,

	HR
}
