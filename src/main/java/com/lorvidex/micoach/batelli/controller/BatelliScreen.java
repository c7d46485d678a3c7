package com.lorvidex.micoach.batelli.controller;

/**
 * One in-workout screen of the device: a single metric, or two metrics shown together.
 */
public class BatelliScreen {

    private final BatelliScreenMetric metricA;
    private final BatelliScreenMetric metricB;

    /**
     * A screen showing one metric.
     */
    public BatelliScreen(BatelliScreenMetric metric) {
        this(metric, BatelliScreenMetric.EMPTY);
    }

    /**
     * A screen showing two metrics.
     */
    public BatelliScreen(BatelliScreenMetric metricA, BatelliScreenMetric metricB) {
        this.metricA = metricA;
        this.metricB = metricB;
    }

    public BatelliScreenMetric getMetricA() {
        return metricA;
    }

    /**
     * @return the second metric, {@link BatelliScreenMetric#EMPTY} on single-metric screens
     */
    public BatelliScreenMetric getMetricB() {
        return metricB;
    }

    @Override
    public String toString() {
        return "BatelliScreen[" + metricA + ", " + metricB + "]";
    }
}
