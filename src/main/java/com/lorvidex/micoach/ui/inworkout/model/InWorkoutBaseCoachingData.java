package com.lorvidex.micoach.ui.inworkout.model;

import android.support.annotation.ColorRes;

import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;

/**
 * Base coaching data class holds information regarding coaching data visible on
 * In workout screen.
 */
public class InWorkoutBaseCoachingData {

	private float coachingCurrentValue;

	private float coachingTarget;

	private IntervalDefinition coachingIntervalDefinition;

	/**
	 * targetColor and progressColor hold mi coach zone ids, which are mapped to color resources
	 * when read.
	 */
	private int targetColor;

	private int progressColor;

	private boolean displayModeAssessment;

    public void setTargetColor(int targetColor) {
        this.targetColor = targetColor;
    }

	/**
	 * @return the coachingCurrentValue
	 */
	public float getCoachingCurrentValue() {
		return coachingCurrentValue;
	}

	/**
	 * @param coachingCurrentValue
	 *            the coachingCurrentValue to set
	 */
	public void setCoachingCurrentValue(float coachingCurrentValue) {
		this.coachingCurrentValue = coachingCurrentValue;
	}

	/**
	 * @return the coachingTarget
	 */
	public float getCoachingTarget() {
		return coachingTarget;
	}

	/**
	 * @param coachingTarget
	 *            the coachingTarget to set
	 */
	public void setCoachingTarget(float coachingTarget) {
		this.coachingTarget = coachingTarget;
	}

	/**
	 * @return the displayModeAssessment
	 */
	public boolean isDisplayModeAssessment() {
		return displayModeAssessment;
	}

	/**
	 * @param displayModeAssessment
	 *            the displayModeAssessment to set
	 */
	public void setDisplayModeAssessment(boolean displayModeAssessment) {
		this.displayModeAssessment = displayModeAssessment;
	}

	/**
	 * @return the coachingIntervalDefinition
	 */
	public IntervalDefinition getCoachingIntervalDefinition() {
		return coachingIntervalDefinition;
	}

	/**
	 * @param coachingIntervalDefinition
	 *            the coachingIntervalDefinition to set
	 */
	public void setCoachingIntervalDefinition(IntervalDefinition coachingIntervalDefinition) {
		this.coachingIntervalDefinition = coachingIntervalDefinition;
	}

	/**
	 * Returns resource color for specific mi coach zone
	 */
	@ColorRes
	public int getTargetColorResId() {
		return MiCoachZoneColorMapper.getColorResIdForMiCoachZone(targetColor);
	}

    public int getTargetColorId() {
        return targetColor;
    }

	/**
	 * Returns current coaching progress
	 */
	public float getCoachingProgress() {
		float currentValue = getCoachingCurrentValue();
		float target = getCoachingTarget();
		float result = 0f;
		// A target of 0 or less gives progress 0 rather than a division by zero. Progress is
		// capped at 1, so 30 of 20 gives 1.0 and 5 of 20 gives 0.25.
		if (target > 0f) {
			result = currentValue / target;
		}
		return Math.min(result, 1f);
	}

	public boolean hasZones() {
		// Only positive zone ids count as having zones.
		return targetColor > 0;
	}

	/**
	 * Return resource color id for specific mi coach zone
	 */
	@ColorRes
	public int getProgressColorResId() {
		return MiCoachZoneColorMapper.getColorResIdForMiCoachZone(progressColor);
	}

	/**
	 * @param progressColor
	 *            current mi coach zone
	 */
	public void setProgressColorId(int progressColor) {
		this.progressColor = progressColor;
	}

	/**
	 * Indicates whether coaching progress is greater or equal 1.0
	 */
	public boolean isTargetAchieved() {
		// Progress is capped at 1, so this is true exactly when the cap is reached. With no
		// positive target it is never true.
		return getCoachingProgress() >= 1.0f;
	}
}
