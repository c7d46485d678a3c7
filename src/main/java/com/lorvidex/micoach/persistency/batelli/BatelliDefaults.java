/*
 * Builds a new preference set with defaults: 24-hour clock, unlocked watch view, metric name
 * screen on and manual splits by distance, plus five paired metric entries.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;

import java.util.List;

/**
 * Helper class with default Preferences values
 */
public class BatelliDefaults
{

    /**
     * Gets default preferences
     * @return BatelliPreferences
     */
    public BatelliPreferences preferences()
    {
        BatelliPreferences preferences = new BatelliPreferences();
        preferences.setTimeFormat( TimeFormat.H24 );
        preferences.setLockWatchView( false );
        preferences.setEnableMetricsNameScreen( true );
        preferences.setManualSplitMode( LapMarkerUnits.DISTANCE );

        // Metrics are appended in place to the list the new preferences object returns, so that
        // list must be mutable. The add order below is the order the entries keep.
        List<Metric> displayedMetrics = preferences.getDisplayedMetrics();
        displayedMetrics.add( Metric.dual( SimpleMetric.WORKOUT_TIME, SimpleMetric.HR ) );
        displayedMetrics.add( Metric.dual( SimpleMetric.CALORIES, SimpleMetric.DISTANCE ) );
        displayedMetrics.add( Metric.dual( SimpleMetric.PACE, SimpleMetric.AVERAGE_PACE ) );
        displayedMetrics.add( Metric.dual( SimpleMetric.AVERAGE_SPEED, SimpleMetric.SPEED ) );
        displayedMetrics.add( Metric.dual( SimpleMetric.CLOCK, SimpleMetric.STRIDE_RATE ) );

        return preferences;
    }

}
