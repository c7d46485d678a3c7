/*
 * Sets the elevation axis to its visible data range, but widens any span below a threshold read
 * from resources to exactly that threshold. The widened range stays centred on the data's
 * midpoint, and an axis with no data is set to 0 to 0.
 */
package com.lorvidex.micoach.ui.charts.rangesetter;

import android.content.res.Resources;
import android.util.TypedValue;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.lorvidex.utils.UtilsMath;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElevationRangeSetter implements RangeSetter{
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	private final Resources resources;
	private final int heightUnit;
	
	public ElevationRangeSetter(Resources resources, int heightUnit) {
		this.resources = resources;
		this.heightUnit = heightUnit;
	}

	@Override
	public void setRange(NumberAxis axis) {
		
		NumberRange visibleRange = (NumberRange) axis.getVisibleRange();
		double span = visibleRange.getSpan();
		double min = visibleRange.getMinimum();
		double max = visibleRange.getMaximum();
		
		// Midpoint the widened range is centred on; e.g. threshold 50 and data from 100 to 120
		// (span 20, midpoint 110) give 85 to 135, while a span of 50 or more is left unchanged.
		double average = min + ((max - min) / 2);
		
		TypedValue outValue = new TypedValue();
		resources.getValue(R.id.charts_elevation_range_factor, outValue, true);
		outValue.getFloat();
		
		resources.getValue(R.id.charts_elevation_range_threshold_metres, outValue, true);
		float elevationRange = outValue.getFloat();
	       
		// The threshold resource is in metres, so for any non-metric height unit it is converted
		// to feet before being compared with the span.
		if(heightUnit != UnitsOfMeasurement.METRIC.getValue()){
			elevationRange = UtilsMath.metersToFeet(elevationRange);
		}
	      
	      // no data
	      if(max == Double.POSITIVE_INFINITY || min == Double.NEGATIVE_INFINITY){
	    	  
	    	  // An infinite bound means the axis holds no data, so a finite zero range is
	    	  // requested instead.
	    	  min = 0;
	    	  max = 0;
	    	  
	      } else if(span < elevationRange){
	    	  //set min range
	    	  min = average - (elevationRange/2);
	    	  max = average + (elevationRange/2);
	      }
	      
		axis.requestCurrentDisplayedRange(min, max, false, false);

	}
}
