package com.lorvidex.micoach.client.ui.charts;

import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.shinobicontrols.charts.Data;

/**
 * This class provides shinobi with data for charts.
 * 
 */
public abstract class ShinobiDataLoader<Tx, Ty> {

    /**
     * Method takes a record as a parameter and returns data about a metric for this record.
     * 
     * @param record
     *            the workout record.
     * @return a metric data for the record.
     */
    public abstract Data<Tx, Ty> extractData(WorkoutRecord record);

    /**
     * 
     * @return boolean depending on whether this required data is compatible with altitude.
     */
    public abstract boolean isAltitudeCompatible();

    /**
     * This method will check if the passed value is valid.
     */
    protected boolean isValid(Double res) {
        // Null is checked first so the later checks never unbox null. Infinite and NaN results are
        // rejected as well.
        return res != null && !Double.isInfinite(res) && !Double.isNaN(res);
    }
}
