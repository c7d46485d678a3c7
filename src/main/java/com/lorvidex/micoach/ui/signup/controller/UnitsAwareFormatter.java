package com.lorvidex.micoach.ui.signup.controller;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

/**
 * Decorate the number adapter with unit aware extension
 */
public interface UnitsAwareFormatter <T> {

    /**
     * Create the params
     * @return
     */
    NumberAdapterParameter createParams();
    
    /**
     * Create the metric params
     * @return
     */
    NumberAdapterParameter createParamsForMetric();
    
    /**
     * Format value according the unit
     * 
     * @param value
     *          the value to format
     *          
     * @return the string value of the formatted value
     */
    String format(T value);

    /**
     * Update the units
     * 
     */
    double updateUnits(UnitsOfMeasurement units, NumberAdapterParameter numberParameters, double currentFieldValue);

    /**
     * Get the step
     */
    double getStep();
    
    /**
     * Get the metric step
     * @return
     */
    double getMetricStep();
    
}
