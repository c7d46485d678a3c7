package com.lorvidex.micoach.ui.inworkout.model;

import com.lorvidex.micoach.utils.UnitFormatter;

/**
 * Represents information regarding one item (HR,Speed,Pace) to display on
 * During Activity screen
 */
public class CoachingDataItem {

	/**
	 * Targets hold values already converted by CoachingDataItemFactory. Low and high keep the slow
	 * and fast order of the zone boundaries.
	 */
	private float lowTarget;
	private float hiTarget;
	private float actualTarget;

	private CoachingDataType type;

	/**
	 * @return the lowTarget
	 */
	public float getLowTarget() {
		return lowTarget;
	}

	/**
	 * @param lowTarget
	 *            the lowTarget to set
	 */
	public void setLowTarget(float lowTarget) {
		this.lowTarget = lowTarget;
	}

	/**
	 * @return the hiTarget
	 */
	public float getHiTarget() {
		return hiTarget;
	}

	/**
	 * @param hiTarget
	 *            the hiTarget to set
	 */
	public void setHiTarget(float hiTarget) {
		this.hiTarget = hiTarget;
	}

	/**
	 * @param actualTarget
	 *            the actualTarget to set
	 */
	public void setActualTarget(float actualTarget) {
		this.actualTarget = actualTarget;
	}

	public float getActualTarget() {
		return actualTarget;
	}

	/**
	 * @return the type
	 */
	public CoachingDataType getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(CoachingDataType type) {
		this.type = type;
	}

	public String getMinFormattedValue() {
		return getFormattedValue(lowTarget);
	}

	public String getMaxFormattedValue() {
		return getFormattedValue(hiTarget);
	}

	public String getActualFormattedValue() {
		return getFormattedValue(actualTarget);
	}

	/**
	 * Returns formatted value according to type of coaching data & shared
	 * preferences
	 */
	private String getFormattedValue(float value) {
		String formattedValue;
		// type must be set before any formatted getter is called. Switching on a null type throws
		// NullPointerException.
		switch (type) {
		case PACE:
			formattedValue = UnitFormatter.formatPace(value);
			break;
		case SPEED:
			formattedValue = UnitFormatter.formatSpeed(value, true);
			break;
		// HR and any other type are formatted as heart rate. The value is truncated to an int
		// first, so 152.9 becomes 152.
		case HR:
		default:
			formattedValue = UnitFormatter.formatHeartRate((int) value);
			break;
		}
		return formattedValue;
	}

	@Override
	public String toString() {
		return "CoachingDataItem{" + "lowTarget=" + lowTarget + ", hiTarget=" + hiTarget + ", actualTarget="
				+ actualTarget + ", type=" + type + '}';
	}
}
