package com.lorvidex.micoach.ui.charts.rangesetter;

import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.shinobicontrols.charts.NumberAxis;

/**
 * Implementation of {@link RangeSetter} which sets padding to the lower and
 * upper ranges of the given {@link NumberAxis}.
 * 
 */
public class StrideRateMinMaxRangeSetter implements RangeSetter {

	private double minValue;
	private double maxValue;
	
	private static final double PADDING = 10.0;

	public StrideRateMinMaxRangeSetter(double minValue , double maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public void setRange(NumberAxis axis) {
		
		// Pads both ends by 10 and clamps the lower end at zero. For example, 5..170 gives 0..180.
		double minPadded = minValue - PADDING;
		double min;
		if(minPadded < 0){
			min = 0;
		}
		else{
			min = minPadded;
		}
		
		axis.requestCurrentDisplayedRange(min, maxValue + PADDING, false, false);
	}
	

}
