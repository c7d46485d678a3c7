/*
 * Pads the axis's visible data range on both sides by a fraction of its span, where the fraction
 * is read as a float resource. For example, a padding of 0.1 on data from 40 to 60 (span 20) adds
 * 2 at each end, giving 38 to 62.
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

/**
 * Implementation of {@link RangeSetter} which sets padding to the lower and
 * upper ranges of the given {@link NumberAxis}.
 * 
 */
public class FitToDataAxisRangeSetter implements RangeSetter {
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory
			.getLogger(FitToDataAxisRangeSetter.class.getSimpleName());

	private Resources resources;

	public FitToDataAxisRangeSetter(Resources resources) {
		this.resources = resources;
	}

	@Override
	public void setRange(NumberAxis axis) {
		TypedValue outValue = new TypedValue();
		resources.getValue(R.id.charts_data_range_padding, outValue, true);
		double padding = outValue.getFloat();

		NumberRange range = (NumberRange) axis.getVisibleRange();
		// Padding scales with the span, so a flat series whose span is 0 gets no padding at all.
		double paddingTotal = range.getSpan() * padding;

		if (range.getMaximum().doubleValue() == Double.POSITIVE_INFINITY
				|| range.getMinimum().doubleValue() == Double.NEGATIVE_INFINITY) {
			// Infinite bounds mean the axis holds no data, so a zero range is requested rather
			// than padding infinities.
			axis.requestCurrentDisplayedRange(0.0, 0.0, false, false);
		} else {
			double min = range.getMinimum() - paddingTotal;
			double max = range.getMaximum() + paddingTotal;
			axis.requestCurrentDisplayedRange(min, max, false, false);
		}
	}

}
