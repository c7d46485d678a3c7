/*
 * Shows a stride-rate chart through the same ShinobiChartFragment hooks as the speed chart, but
 * with a fixed setup: no creation arguments, a single stride-rate series with altitude from
 * AltitudeLoader, no passive series, a headline with only the average, and a y-range pinned to the
 * workout's recorded minimum and maximum stride rate.
 */
package com.lorvidex.micoach.client.ui.charts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.charts.ShinobiChartFragment;
import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.client.ui.charts.ShinobiSeriesFactory;
import com.lorvidex.micoach.client.ui.charts.factories.StrideRateAxisFactory;
import com.lorvidex.micoach.client.ui.charts.loaders.AltitudeLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.StrideRateLoader;
import com.lorvidex.micoach.ui.charts.model.AxisFactory;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.lorvidex.micoach.ui.charts.model.SeriesFactory;
import com.lorvidex.micoach.ui.charts.rangesetter.StrideRateMinMaxRangeSetter;
import com.lorvidex.micoach.ui.charts.view.HeadlineView;

/**
 * Fragment containing logic with displaying workout stride rate details.
 */
public class StrideRateFragment extends ShinobiChartFragment {

    /**
     * Creates stride rate fragment.
     * 
     * @return fragment instance
     */
    public static StrideRateFragment newInstance() {
        // Takes no arguments, so nothing is stored in a bundle.
        return new StrideRateFragment();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View root = super.onCreateView( inflater, container, savedInstanceState );
        final HeadlineView.HeadlinePresenter headlinePresenter = getHeadlinePresenter();
        headlinePresenter.setTitle( getResources().getString( R.string.charts_stride_rate ).toUpperCase() );
        final String avg = getString( R.string.charts_average_abbreviation );
        // Three-argument form: average, abbreviation and unit, with no score.
        headlinePresenter.updateWorkoutValues( makeAverageValue(), avg, makeAverageUnit() );
        return root;
    }

    @Override
    protected AxisFactory getAxisFactory() {
        return new StrideRateAxisFactory();
    }

    @Override
    protected SeriesFactory getSeriesFactory() {
        return new ShinobiSeriesFactory();
    }

    @Override
    protected ShinobiDataLoader<Long, Double> getDominantDataLoader() {
        return new StrideRateLoader();
    }

    @Override
    protected ShinobiDataLoader<Long, Double> getElevationDataLoader() {
        return new AltitudeLoader();
    }

    @Override
    protected ShinobiDataLoader<Long, Double> getPassiveDataLoader() {
        // No second series is drawn beside stride rate.
        return null;
    }

    @Override
    protected String makeAverageUnit() {
        return getResources().getString( R.string.charts_unit_steps_per_minute );
    }

    @Override
    protected String makeAverageValue() {
        // Integer.toString, so the average is shown as a whole number with no decimals.
        return Integer.toString( getChartData().getAverageStrideRate() );
    }

    @Override
    protected void makeAnotations() {
        // Only the average line is added; there are no zone or interval annotations.
        addAverageLineAnnotation( getChartData().getAverageStrideRate() );
    }

    @Override
    protected void makeRanges() {
        // The range comes from the recorded minimum and maximum stride rate; only the dominant
        // axis gets a setter, as there is no passive series.
        RangeSetter minMaxRangeSetter = 
                new StrideRateMinMaxRangeSetter(
                        getChartData().getMinStrideRate(),
                        getChartData().getMaxStrideRate() );
        getSeriesAndAxisManager().getDominantAxisManager().setRangeSetter(
                minMaxRangeSetter );
    }

    @Override
    protected boolean fitToDataEnabled() {
        // Returns false, where SpeedFragment returns true.
        return false;
    }
}
