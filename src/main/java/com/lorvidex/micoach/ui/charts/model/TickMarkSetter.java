package com.lorvidex.micoach.ui.charts.model;

import com.shinobicontrols.charts.NumberAxis;

/**
 * All implementations of this interface are responsible for setting the tick
 * marks on the given axis.
 */
public interface TickMarkSetter {

	/**
	 * Works on the given axis in place; nothing is returned.
	 */
	void setTickMarks(NumberAxis axis);
}
