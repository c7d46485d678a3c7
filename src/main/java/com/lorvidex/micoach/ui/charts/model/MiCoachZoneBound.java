/*
 * Describes one zone as a Float lower and upper bound plus the zone's colour.
 */
package com.lorvidex.micoach.ui.charts.model;

import com.lorvidex.micoach.ui.charts.MiCoachZoneColors;

public interface MiCoachZoneBound {

	public abstract Float getLower();

	public abstract Float getUpper();

	public abstract MiCoachZoneColors getColor();
}
