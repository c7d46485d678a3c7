package com.lorvidex.micoach.client.ui.charts;

import com.lorvidex.micoach.ui.charts.MiCoachZoneColors;
import com.lorvidex.micoach.ui.charts.model.WorkoutInterval;

import java.io.Serializable;

/**
 * This class is a trim down implementation of an interval. It is only focused on specific segments of data inside our
 * chart loading for a fragment.
 * 
 * <p/>
 * 
 * Interval serves as one index segment in our chart loading process.
 * 
 */
public class ShinobiWorkoutInterval implements WorkoutInterval, Serializable {

	private MiCoachZoneColors color;
	/**
	 * Start and end are boxed and stay null until their setters run. Nothing here requires start
	 * to come before end.
	 */
	private Integer start;
	private Integer end;

	public void setColor(MiCoachZoneColors color) {
		this.color = color;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public void setEnd(Integer end) {
		this.end = end;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutInterval#getColor()
	 */
	@Override
	public MiCoachZoneColors getColor() {
		return color;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutInterval#getStart()
	 */
	@Override
	public Integer getStart() {
		return start;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutInterval#getEnd()
	 */
	@Override
	public Integer getEnd() {
		return end;
	}

}
