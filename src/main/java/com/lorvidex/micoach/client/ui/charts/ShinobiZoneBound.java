/*
 * Holds one zone's lower and upper bound and its color, filled by setters and read through the
 * MiCoachZoneBound getters.
 */
package com.lorvidex.micoach.client.ui.charts;

import com.lorvidex.micoach.ui.charts.MiCoachZoneColors;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;

import java.io.Serializable;

/**
 * This class represents a single zone bound for a heart rate detail table.
 * 
 */
public class ShinobiZoneBound implements MiCoachZoneBound, Serializable {

	private MiCoachZoneColors color;
	/**
	 * The bounds are stored as given, with no ordering check, and stay null until set.
	 */
	private Float lower;
	private Float upper;

	/**
	 * The zoneId argument is stored as the color.
	 */
	public void setColor(MiCoachZoneColors zoneId) {
		this.color = zoneId;
	}

	public void setLower(Float lower) {
		this.lower = lower;
	}

	public void setUpper(Float upper) {
		this.upper = upper;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound#getColor()
	 */
	@Override
	public MiCoachZoneColors getColor() {
		return color;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound#getLower()
	 */
	@Override
	public Float getLower() {
		return lower;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound#getUpper()
	 */
	@Override
	public Float getUpper() {
		return upper;
	}
}
