/*
 * Builds the three line series a chart draws: dominant, passive and elevation. Each is a new
 * LineSeries styled through SeriesStyler with the given resources.
 */
package com.lorvidex.micoach.client.ui.charts;

import android.content.res.Resources;

import com.lorvidex.micoach.client.ui.charts.styler.SeriesStyler;
import com.lorvidex.micoach.ui.charts.model.SeriesFactory;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.Series;

public class ShinobiSeriesFactory implements SeriesFactory {

    /**
     * Returns a new series on each call; no instance is cached.
     */
    @Override
    public Series<?> createDominantSeries(Resources resources) {
        LineSeries resultSeries = new LineSeries();
        SeriesStyler.applyDominantStyling(resultSeries, resources);
        return resultSeries;
    }

    @Override
    public Series<?> createPassiveSeries(Resources resources) {
        LineSeries resultSeries = new LineSeries();
        SeriesStyler.applyPassiveStyling(resultSeries, resources);
        return resultSeries;
    }

    /**
     * Differs from the other two only in the SeriesStyler method applied.
     */
    @Override
    public Series<?> createElevationSeries(Resources resources) {
        LineSeries resultSeries = new LineSeries();
        SeriesStyler.applyElevationStyling(resultSeries, resources);
        return resultSeries;
    }
}
