/*
 * Pairs a pixel position with the workout sample it was computed from; WorkoutChartLineLayer
 * builds one per sample and passes the list to its data-ready listener.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.graphics.PointF;

import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;

/**
 * Simple container for a {@code PointF} and a {@code WorkoutChartPoint}.
 */
public class WrappedPoint {
    private PointF point;
    private WorkoutChartPoint chartPoint;

    public WrappedPoint(PointF point, WorkoutChartPoint chartPoint) {
        this.point = point;
        this.chartPoint = chartPoint;
    }

    public PointF getPoint() {
        return point;
    }

    public WorkoutChartPoint getChartPoint() {
        return chartPoint;
    }
}
