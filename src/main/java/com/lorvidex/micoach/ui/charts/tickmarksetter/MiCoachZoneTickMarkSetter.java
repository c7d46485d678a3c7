/*
 * Sets eight major tick values across the displayed range of a chart number axis, inset five
 * percent from each end, but only when more than one zone bound was supplied. The zone bounds
 * decide only whether ticks are computed; their values are never read. Inner ticks are rounded to
 * whole numbers, while the first tick and the optional last tick keep their exact values.
 */
package com.lorvidex.micoach.ui.charts.tickmarksetter;

import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiCoachZoneTickMarkSetter implements TickMarkSetter 
{
	private final MiCoachZoneBound[] miCoachZoneBounds;
	
	private Double FIVE_PROCENT = 0.05;
	
	private int TICKMARKERS_COUNT = 8;
	
	private static final Logger logger = LoggerFactory.getLogger("MiCoachZoneTickMarkSetter"); 
	
	public MiCoachZoneTickMarkSetter(MiCoachZoneBound[] miCoachZoneBounds)
	{
		this.miCoachZoneBounds = miCoachZoneBounds;
	}

	@Override
	public void setTickMarks(NumberAxis axis)
	{
		NumberRange displayedRange = (NumberRange) axis.getCurrentDisplayedRange();
		
		List<Double> tickMarkValues = calculateTickMarkValues(displayedRange);
		
		axis.setMajorTickMarkValues(tickMarkValues);
	}
	
	
	private List<Double> calculateTickMarkValues(NumberRange axisRange) 
    {
		List<Double> tickMarkValues = new ArrayList<Double>();
		
		// With zero or one bound, the list stays empty and the axis gets no major ticks.
		if (miCoachZoneBounds.length > 1)
		{
			// Example: range 0 to 200 gives padding 10, minValue 10, maxValue 190, and steep 180 /
			// 7 ≈ 25.71.
			double padding5Procent = (axisRange.getMaximum() - axisRange.getMinimum()) * FIVE_PROCENT;
			
			double minValue = axisRange.getMinimum() + padding5Procent;
	    	double maxValue = axisRange.getMaximum() - padding5Procent;
	
	    	//diff without padding
	    	double steep =  (maxValue - minValue) / (TICKMARKERS_COUNT - 1);
	    	
	    	double tickMarkerTempSum = minValue;
	    	tickMarkValues.add(minValue);

	        // Six inner ticks are built by a running sum and rounded; in the example they are 36,
	        // 61, 87, 113, 139 and 164.
	        for (int i = 0; i < TICKMARKERS_COUNT - 2; i ++) 
	        {
	        	tickMarkerTempSum = tickMarkerTempSum + steep;
	        	tickMarkValues.add((double) Math.round(tickMarkerTempSum));
	        }
	        
        	// maxValue is appended only when the last inner tick is below maxValue minus another
        	// padding. In the example 164 < 180, so 190 is added, for eight ticks in all.
        	if(Math.round(tickMarkerTempSum) < (maxValue - padding5Procent))
        	{
        		tickMarkValues.add(maxValue);
        	}
		}
    	logger.info("Tick mark values: " + tickMarkValues.toString());
        return tickMarkValues;
    }
}
