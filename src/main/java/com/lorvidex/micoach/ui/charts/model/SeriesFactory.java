/*
 * Creates the chart series for the dominant, passive and elevation data, each built with access to
 * Resources.
 */
package com.lorvidex.micoach.ui.charts.model;

import android.content.res.Resources;

import com.shinobicontrols.charts.Series;

public interface SeriesFactory {

	public abstract Series<?> createDominantSeries(Resources resources);

	public abstract Series<?> createPassiveSeries(Resources resources);

	public abstract Series<?> createElevationSeries(Resources resources);

}
