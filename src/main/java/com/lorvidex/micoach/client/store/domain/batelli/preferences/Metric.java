package com.lorvidex.micoach.client.store.domain.batelli.preferences;

/**
 * The Class Metric.
 */
// CPD-OFF
public class Metric {
    
    /** The metric a. */
    private SimpleMetric metricA;
    
    /** The metric b. */
    private SimpleMetric metricB;

    /**
     * Instantiates a new metric.
     *
     * @param simpleMetric the simple metric
     */
    public Metric(SimpleMetric simpleMetric) {
        // metricB stays null, so isSimple() is true for a metric built this way.
        this.metricA = simpleMetric;
    }

    /**
     * Instantiates a new metric.
     *
     * @param simpleMetricA the simple metric a
     * @param simpleMetricB the simple metric b
     */
    public Metric(SimpleMetric simpleMetricA, SimpleMetric simpleMetricB) {
        this.metricA = simpleMetricA;
        this.metricB = simpleMetricB;
    }

    /**
     * Gets the metric a.
     *
     * @return the metric a
     */
    public SimpleMetric getMetricA() {
        // A null first metric is replaced by SimpleMetric.EMPTY and stored. This getter therefore
        // never returns null, and the field keeps EMPTY afterwards.
        if (metricA == null) {
            metricA = SimpleMetric.EMPTY;
        }
        return metricA;
    }

    /**
     * Sets the metric a.
     *
     * @param metricA the metricA to set
     */
    public void setMetricA(SimpleMetric metricA) {
        this.metricA = metricA;
    }

    /**
     * Gets the metric b.
     *
     * @return the metricB
     */
    public SimpleMetric getMetricB() {
        // Unlike getMetricA, this may return null; null is what marks a simple metric.
        return metricB;
    }

    /**
     * Sets the metric b.
     *
     * @param metricB the metricB to set
     */
    public void setMetricB(SimpleMetric metricB) {
        this.metricB = metricB;
    }

    /**
     * Checks if is simple.
     *
     * @return true, if is simple
     */
    public boolean isSimple() {
        // Depends only on metricB, so dual(a, null) counts as simple and setMetricB(null) makes a
        // dual metric simple.
        return metricB == null;
    }

    /**
     * Simple.
     *
     * @param simpleMetric the simple metric
     * @return the metric
     */
    public static Metric simple(SimpleMetric simpleMetric) {
        return new Metric(simpleMetric);
    }

    /**
     * Dual.
     *
     * @param simpleMetricA the simple metric a
     * @param simpleMetricB the simple metric b
     * @return the metric
     */
    public static Metric dual(SimpleMetric simpleMetricA, SimpleMetric simpleMetricB) {
        return new Metric(simpleMetricA, simpleMetricB);
    }
}
// CPD-ON
