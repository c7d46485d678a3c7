/*
 * Sets major tick values on a time axis measured in seconds, with the tick interval chosen from
 * the total duration passed to the constructor. calculateTickMarkValues splits the duration into
 * whole hours and leftover minutes, then picks an interval from a ladder of thresholds.
 * getTickMarks lists every multiple of that interval up to the duration. The displayed range of
 * the axis is not consulted, so the ticks always cover the whole duration.
 */
package com.lorvidex.micoach.ui.charts.tickmarksetter;

import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeTickMarkSetter implements TickMarkSetter {

    private static final Logger logger = LoggerFactory.getLogger("TimeTickMarkSetter");
    
    private static final int SECONDS_IN_MINUTE = 60;
    
    private static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * SECONDS_IN_MINUTE;

    /**
     * Total duration in seconds; it is the upper limit for the last tick.
     */
    private int duration;
    
    public TimeTickMarkSetter(int duration) {
        this.duration = duration;
    }
    
    @Override
    public void setTickMarks(NumberAxis numberAxis) {
        numberAxis.setMajorTickMarkValues(calculateTickMarkValues());
    }

    /**
     * Prepare tick marks. The tick marks interval depends on the summary duration.
     * 
     * @return tick marks depending on the duration
     */
    private List<Double> calculateTickMarkValues() {
        long tempDuration = duration;
        // For 9000 seconds, hours is 2 and minutes is (9000 - 7200) / 60 = 30.
        int hours = (int) Math.floor(tempDuration / SECONDS_IN_HOUR);
        int minutes = (int) Math.floor((tempDuration - hours * SECONDS_IN_HOUR) / SECONDS_IN_MINUTE);
        List<Double> tickMarkValues;
        // Hours are tested first, and minutes decide the interval only when hours is zero. The
        // 9000 second example has hours 2, so it takes the 15 minute branch and gets ticks at 900,
        // 1800, up to 9000.
        if (hours > 4) {
            // 60 minutes
            tickMarkValues = getTickMarks(1 * SECONDS_IN_HOUR);
        } else if (hours > 2) {
            // 30 minutes
            tickMarkValues = getTickMarks(SECONDS_IN_HOUR / 2);
        } else if (hours >= 1) {
            // 15 minutes
            tickMarkValues = getTickMarks(SECONDS_IN_HOUR / 4);
        } else if (minutes > 30) {
            // 10 minutes
            tickMarkValues = getTickMarks(10 * SECONDS_IN_MINUTE);
        } else if (minutes > 15) {
            // 5 minutes
            tickMarkValues = getTickMarks(5 * SECONDS_IN_MINUTE);
        } else if (minutes > 10) {
            // 2 minutes
            tickMarkValues = getTickMarks(2 * SECONDS_IN_MINUTE);
        } else if (minutes > 5) {
            // 1 minutes
            tickMarkValues = getTickMarks(1 * SECONDS_IN_MINUTE);
        } else if (minutes > 2) {
            // 30 seconds
            tickMarkValues = getTickMarks(SECONDS_IN_MINUTE / 2);
        } else if (minutes > 1) {
            // 20 seconds
            tickMarkValues = getTickMarks(SECONDS_IN_MINUTE / 3);
        } else if (minutes > 0) {
            // 10 seconds
            tickMarkValues = getTickMarks(SECONDS_IN_MINUTE / 6);
        } else {
            // 5 seconds
            tickMarkValues = getTickMarks(SECONDS_IN_MINUTE / 12);
        }
        return tickMarkValues;
    }

    /**
     * Prepare tick marks for given interval size.
     * 
     * @param interval
     *            interval size
     * @return tick marks depending on the interval
     */
    private List<Double> getTickMarks(int interval) 
    {
        List<Double> tickMarkValues = new ArrayList<Double>();
        // Counting starts at one interval, so there is no tick at zero, and the last tick is the
        // largest multiple not above duration. A duration shorter than the interval, such as 3
        // seconds against the 5 second interval, gives an empty list.
        for (int j = interval; j <= duration; j += interval) {
            tickMarkValues.add((double) j);
        }
        logger.info("Tick mark values: " + tickMarkValues.toString());
        return tickMarkValues;
    }
}
