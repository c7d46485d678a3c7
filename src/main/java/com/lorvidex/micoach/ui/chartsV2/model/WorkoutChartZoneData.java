/*
 * Groups the zone bounds for the pace, speed and heart rate charts and answers whether each set is
 * usable. getBoundsByChartType picks the array for a chart type, and getBoundForZoneType then
 * finds one zone inside such an array.
 */
package com.lorvidex.micoach.ui.chartsV2.model;

import android.support.annotation.Nullable;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartType;

public class WorkoutChartZoneData {

    private ChartZoneBound[] paceBounds;

    private ChartZoneBound[] speedBounds;

    private ChartZoneBound[] heartRateBounds;

    public ChartZoneBound[] getPaceBounds() {
        return paceBounds;
    }

    public void setPaceBounds(ChartZoneBound[] paceBounds) {
        this.paceBounds = paceBounds;
    }

    public ChartZoneBound[] getSpeedBounds() {
        return speedBounds;
    }

    public void setSpeedBounds(ChartZoneBound[] speedBounds) {
        this.speedBounds = speedBounds;
    }

    public ChartZoneBound[] getHeartRateBounds() {
        return heartRateBounds;
    }

    public void setHeartRateBounds(ChartZoneBound[] heartRateBounds) {
        this.heartRateBounds = heartRateBounds;
    }

    public boolean hasPaceBoundsData() {
        return hasBoundsData(paceBounds);
    }

    public boolean hasSpeedBoundsData() {
        return hasBoundsData(speedBounds);
    }

    public boolean hasHeartRateBoundsData() {
        return hasBoundsData(heartRateBounds);
    }

    private boolean hasBoundsData(final ChartZoneBound[] bounds) {
        // Only the first element is checked, so an array of {null, b} counts as no data, while {b,
        // null} counts as data.
        return bounds != null && bounds.length > 0 && bounds[0] != null;
    }

    // Chart types: 0 pace, 1 speed, 3 heart rate; others have no zone bounds
    @Nullable
    public ChartZoneBound[] getBoundsByChartType(final @WorkoutChartType int chartType) {
        // Null also comes back when the matching array was never set, so callers must handle a
        // null result.
        ChartZoneBound[] ret = null;
        switch (chartType) {
            case WorkoutChartType.PACE:
                ret = paceBounds;
                break;
            case WorkoutChartType.SPEED:
                ret = speedBounds;
                break;
            case WorkoutChartType.HEART_RATE:
                ret = heartRateBounds;
                break;
            default:
                break;
        }
        return ret;
    }

    public static ChartZoneBound getBoundForZoneType(
            final ChartZoneBound[] zones,
            final MiCoachZoneType zoneType
    ) {
        ChartZoneBound ret = null;

        // Scans the array in order and returns the first bound whose zone type matches by ==, or
        // null if none matches. The zones array must be non-null, and no entry before a match may
        // be null, or the loop throws NullPointerException.
        for (final ChartZoneBound bound : zones) {
            if (bound.getZoneType() == zoneType) {
                ret = bound;
                break;
            }
        }
        return ret;
    }

}
