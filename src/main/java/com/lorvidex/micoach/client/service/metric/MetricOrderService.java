package com.lorvidex.micoach.client.service.metric;

import java.util.List;

/**
 * Orders are lists of metric ids in display position order. What setMetricLayoutOrder stores is
 * what both getters later read back.
 */
public interface MetricOrderService {
    /**
     * Get filtered list of metrics. That is, return the metrics that should be active/displayed on screen depending on sensor availability
     * For instance if no stride and HR sensors are paired, this will return all metrics but Stride and hr related
     *
     * @return List of metric IDs
     */
    List<Integer> getFilteredOrder();

    /**
     * Get all metrics
     *
     * @return List of metric IDs
     */
    List<Integer> getAllItems();

    /**
     * Set the order of metrics on the in-workout layout from a collection of IDs
     *
     * @param metricLayoutOrder
     */
    void setMetricLayoutOrder( List<Integer> metricLayoutOrder );
}
