/*
 * Builds a speed chart on top of ShinobiChartFragment, optionally paired with a heart-rate series.
 * newInstance stores the requested AdditionalChartType in the arguments bundle, and
 * getAdditionalChartType reads it back lazily, so the axis factory, the passive loader and the
 * altitude button all follow that one value. The other overrides turn the inherited ChartData into
 * headline text, axis ranges and annotations.
 */
package com.lorvidex.micoach.client.ui.charts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.charts.ShinobiChartFragment;
import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.client.ui.charts.ShinobiSeriesFactory;
import com.lorvidex.micoach.client.ui.charts.factories.SpeedAxisFactory;
import com.lorvidex.micoach.client.ui.charts.factories.SpeedWithHeartRateAxisFactory;
import com.lorvidex.micoach.client.ui.charts.loaders.AltitudeLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.HeartRateLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.SpeedLoader;
import com.lorvidex.micoach.ui.charts.model.AxisFactory;
import com.lorvidex.micoach.ui.charts.model.ChartData;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.lorvidex.micoach.ui.charts.model.SeriesFactory;
import com.lorvidex.micoach.ui.charts.rangesetter.FitToDataAxisRangeSetter;
import com.lorvidex.micoach.ui.charts.rangesetter.MiCoachZoneRangeSetter;
import com.lorvidex.micoach.ui.charts.view.HeadlineView;

public class SpeedFragment extends ShinobiChartFragment {

    /**
     * Cache of the type held in the arguments; stays null until getAdditionalChartType first reads
     * the bundle.
     */
    private AdditionalChartType additionalChartType;

    /**
     * Shared by newInstance and getAdditionalChartType; both must use the same key or the lookup
     * returns null.
     */
    private final static String ADDITIONAL_CHART_TYPE_KEY = "additionalChartTypeKey";

    /**
     * Creates fragment showing speed together with the given additional chart type.
     * 
     * @return fragment instance
     */
    public static SpeedFragment newInstance( AdditionalChartType additionalChartType ) {
        SpeedFragment speedFragment = new SpeedFragment();

        Bundle arguments = new Bundle();
        // The type goes into the arguments rather than the field, since Android keeps a fragment's
        // arguments when it recreates the fragment, while fields start empty again.
        arguments.putSerializable( ADDITIONAL_CHART_TYPE_KEY, additionalChartType );
        speedFragment.setArguments( arguments );

        return speedFragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View root = super.onCreateView( inflater, container, savedInstanceState );

        final HeadlineView.HeadlinePresenter headlinePresenter = getHeadlinePresenter();
        headlinePresenter.setTitle( getResources().getString( R.string.settings_metrics_speed ).toUpperCase() );

        // Passes the average speed with its unit plus a score value, whereas the stride-rate chart
        // shows the average alone.
        headlinePresenter
                .updateWorkoutValues( makeAverageValue(), getString( R.string.charts_average_abbreviation ),
                        makeAverageUnit(), makeScoreValue(), makeScoreUnit(), "SCORE" );

        headlinePresenter.setCheckboxText( getResources().getString( R.string.charts_hr_analysis ) );
        // Only the heart-rate variant turns the altitude button on; for any other type the button
        // is left as the base class set it.
        if( getAdditionalChartType() == AdditionalChartType.HEART_RATE ) {
            setAltitudeButtonEnabled( true );
        }
        return root;
    }

    @Override
    protected String makeAverageUnit() {
        // Only an exact match with the metric code yields km/h; any other distance unit value
        // falls through to mph.
        return ( getChartData().getDistanceUnit().intValue() == UnitsOfMeasurement.METRIC.getValue() ) ? getResources()
                .getString( R.string.kKilometersPerHourAbbrevStr ) : getResources().getString(
                R.string.kMilesPerHourAbbrevStr );
    }

    @Override
    protected String makeAverageValue() {
        // Float.toString applies no rounding, so an average of 10 shows as "10.0" and 12.345 as
        // "12.345".
        return Float.toString( getChartData().getAverageSpeed() );
    }

    @Override
    protected void makeAnotations() {
        ChartData chartData = getChartData();

        // Zone bands are drawn only when the workout has speed bounds, and those bounds are first
        // fitted to the recorded minimum and maximum speed.
        if( chartData.getSpeedBounds().length > 0 ) {
            getMiCoachZoneAnnotator().annotateChart(
                    getFitToDataZoneBounds( chartData.getMinSpeed(), chartData.getMaxSpeed(),
                            chartData.getSpeedBounds(), false ) );
        }

        // Interval annotations are added only for coaching method 2, and they reuse the speed
        // bounds.
        if( chartData.getCoachingMethod() == 2 ) {
            getWorkoutIntervalAnnotator().annotateChart( chartData.getWorkoutIntervals(), chartData.getSpeedBounds() );
        }

        // The average line is added in every case, even with no zones or intervals.
        addAverageLineAnnotation( getChartData().getAverageSpeed() );
    }

    @Override
    protected void makeRanges() {
        RangeSetter speedRangeSetter;
        RangeSetter heartRateRangeSetter;

        // Zone ranges need speed bounds and the fitToData flag off; otherwise both axes fit to the
        // data. The heart-rate setter is installed even when no heart-rate loader is supplied.
        if( getChartData().getSpeedBounds().length > 0 && !fitToData ) {
            speedRangeSetter = new MiCoachZoneRangeSetter( getFitToDataZoneBounds( getChartData().getMinSpeed(),
                    getChartData().getMaxSpeed(), getChartData().getSpeedBounds(), false ), getResources(), true );
            heartRateRangeSetter = new MiCoachZoneRangeSetter( getChartData().getHeartRateBounds(), getResources() );
        } else {
            speedRangeSetter = new FitToDataAxisRangeSetter( getResources() );
            heartRateRangeSetter = new FitToDataAxisRangeSetter( getResources() );
        }

        getSeriesAndAxisManager().getDominantAxisManager().setRangeSetter( speedRangeSetter );
        getSeriesAndAxisManager().getPassiveAxisManager().setRangeSetter( heartRateRangeSetter );
    }

    @Override
    protected boolean fitToDataEnabled() {
        // Returns true, where StrideRateFragment returns false.
        return true;
    }

    @Override
    protected AxisFactory getAxisFactory() {
        // HEART_RATE selects the combined speed and heart-rate axes; every other type, null
        // included, gets the speed-only axes.
        return getAdditionalChartType() == AdditionalChartType.HEART_RATE ? new SpeedWithHeartRateAxisFactory()
                : new SpeedAxisFactory();
    }

    @Override
    protected SeriesFactory getSeriesFactory() {
        return new ShinobiSeriesFactory();
    }

    @Override
    protected ShinobiDataLoader<Long, Double> getDominantDataLoader() {
        return new SpeedLoader();
    }

    @Override
    protected ShinobiDataLoader<Long, Double> getElevationDataLoader() {
        return new AltitudeLoader();
    }

    @Override
    protected ShinobiDataLoader<Long, Double> getPassiveDataLoader() {
        // Any type other than HEART_RATE supplies no passive loader.
        return getAdditionalChartType() == AdditionalChartType.HEART_RATE ? new HeartRateLoader() : null;
    }

    private AdditionalChartType getAdditionalChartType() {
        if( additionalChartType == null ) {
            // Reads the arguments, so the fragment must have arguments set, as newInstance does; a
            // null result is not cached and is reread on each call.
            additionalChartType = (AdditionalChartType) getArguments().getSerializable( ADDITIONAL_CHART_TYPE_KEY );
        }
        return additionalChartType;
    }
}
