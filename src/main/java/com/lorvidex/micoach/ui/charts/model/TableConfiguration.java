/*
 * Supplies a table's title, its distance unit and a map from column label to integer.
 */
package com.lorvidex.micoach.ui.charts.model;

import java.util.Map;

public interface TableConfiguration {

	public abstract Map<CharSequence, Integer> getColumnMapping();

	public abstract CharSequence getTableTitle();

	public abstract Integer getDistanceUnit();
}
