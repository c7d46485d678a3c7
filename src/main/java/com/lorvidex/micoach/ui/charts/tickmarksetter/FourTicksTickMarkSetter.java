/*
 * Computes four evenly spaced, rounded major tick values for a chart number axis from the range
 * the axis currently shows, then writes them back to that axis. setTickMarks reads the displayed
 * range, passes it to calculateTickMarkValues, and hands the resulting list to the axis.
 */
package com.lorvidex.micoach.ui.charts.tickmarksetter;

import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FourTicksTickMarkSetter implements TickMarkSetter 
{
	private static final Logger logger = LoggerFactory.getLogger("FourTicksTickMarkSetter"); 

	/**
	 * Together with the divisor of five below, this places ticks on the inner boundaries only,
	 * never on the range ends.
	 */
	private static final int MAX_NUMBER_OF_TICKS = 4;
	
	@Override
	public void setTickMarks(NumberAxis numberAxis) 
	{
		NumberRange displayedRange = (NumberRange) numberAxis.getCurrentDisplayedRange();
		
		List<Double> tickMarkValues = calculateTickMarkValues(displayedRange);
		
		numberAxis.setMajorTickMarkValues(tickMarkValues);
	}
	
    private List<Double> calculateTickMarkValues(NumberRange axisRange) 
    {
    	double min = axisRange.getMinimum();
    	double max = axisRange.getMaximum();

    	// Range split into five parts; the inner four boundaries become ticks
    	double diff = (max - min) / 5;
    	
    	List<Double> tickMarkValues = new ArrayList<Double>();
    	// An infinite step leaves the list empty, so the axis receives no major ticks.
    	if (diff != Double.NaN && diff != Double.NEGATIVE_INFINITY && diff != Double.POSITIVE_INFINITY)
    	{
	        for (int j = 1; j <= MAX_NUMBER_OF_TICKS; j++) 
	        {
	            // Each tick is rounded to a whole number. For example, range 0 to 10 gives diff 2
	            // and ticks 2, 4, 6, 8. Range 0 to 3 gives 0.6, 1.2, 1.8, 2.4, which round to 1,
	            // 1, 2, 2, so narrow ranges can repeat values.
	            double step = Math.round(j * diff + min);
	            tickMarkValues.add(step);
	        }
    	}
    	logger.info("Tick mark values: " + tickMarkValues.toString());
        return tickMarkValues;
    }
}
