/*
 * Centres the stride-rate axis on the workout's average stride rate, extending a fixed deviation
 * read from resources to each side. The data's own extent is used only to detect whether any data
 * exists.
 */
package com.lorvidex.micoach.ui.charts.rangesetter;

import android.content.res.Resources;
import android.util.TypedValue;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrideRateRangeSetter implements RangeSetter{

	private static final Logger logger = LoggerFactory.getLogger(StrideRateRangeSetter.class.getSimpleName());	
	
	private final Resources resources;
	private int averageStrideRate;
	
	public StrideRateRangeSetter(Resources resources, int averageStrideRate) {
		this.resources = resources;
		this.averageStrideRate = averageStrideRate;
	}

	@Override
	public void setRange(NumberAxis axis) {
		NumberRange visibleRange = (NumberRange) axis.getVisibleRange();
		double min = visibleRange.getMinimum();
		double max = visibleRange.getMaximum();
		
		TypedValue outValue = new TypedValue();
		resources.getValue(R.id.charts_stride_rate_deviation_from_average, outValue, true);
		// The float resource is truncated to an int, so a value of 12.7 becomes 12.
		int deviationFromAverage = (int) outValue.getFloat();
	      
	      // no data
	      if(max == Double.POSITIVE_INFINITY || min == Double.NEGATIVE_INFINITY){
	    	  
	    	  // An infinite bound means the axis holds no data, so a zero range is requested.
	    	  min = 0;
	    	  max = 0;
	    	  
	      } else {
	    	  // For example, an average of 170 and a deviation of 12 give a range from 158 to 182.
	    	  min = averageStrideRate - deviationFromAverage;
	    	  max = averageStrideRate + deviationFromAverage;
	      }
	      
		axis.requestCurrentDisplayedRange(min, max, false, false);
		
	}

}
