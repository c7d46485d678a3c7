/*
 * One coloured interval of a workout, given as Integer start and end values.
 */
package com.lorvidex.micoach.ui.charts.model;

import com.lorvidex.micoach.ui.charts.MiCoachZoneColors;

public interface WorkoutInterval {

	public abstract Integer getStart();

	public abstract Integer getEnd();

	public abstract MiCoachZoneColors getColor();
}
