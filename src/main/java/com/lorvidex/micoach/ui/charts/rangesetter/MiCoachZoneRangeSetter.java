/*
 * Computes an axis range from zone bounds once, at construction, and requests that same range on
 * every setRange call regardless of the axis's data. The range runs from the first bound's lower
 * value to the last bound's upper value, padded at both ends by a resource factor times that span.
 * In speed mode the lower end gets no padding and is clamped at zero.
 */
package com.lorvidex.micoach.ui.charts.rangesetter;

import android.content.res.Resources;
import android.util.TypedValue;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.shinobicontrols.charts.NumberAxis;

public class MiCoachZoneRangeSetter implements RangeSetter {

	private double minimum = 0;
	private double maximum = 0;

	public MiCoachZoneRangeSetter(MiCoachZoneBound[] miCoachZoneBounds,
			Resources resources) {
		CalculateRangeSetter(miCoachZoneBounds, resources, false);
	}

	public MiCoachZoneRangeSetter(MiCoachZoneBound[] miCoachZoneBounds,
			Resources resources, boolean showSpeed) {
		CalculateRangeSetter(miCoachZoneBounds, resources, showSpeed);
	}

	private void CalculateRangeSetter(MiCoachZoneBound[] miCoachZoneBounds,
			Resources resources, boolean showSpeed) {
		TypedValue outValue = new TypedValue();
		resources.getValue(R.id.charts_intensity_zone_range_factor, outValue,
				true);

		double miCoachRangeFactor = outValue.getFloat();

		// we check if there are any bounds, if not then we are dealing with
		// empty data
		if (miCoachZoneBounds == null || miCoachZoneBounds.length == 0) {

			// With null or empty bounds the stored range becomes positive to negative infinity,
			// which setRange passes on unchanged.
			minimum = Double.POSITIVE_INFINITY;
			maximum = Double.NEGATIVE_INFINITY;
		} else {

			// Only the first bound's lower and the last bound's upper value are read, so the
			// array's order decides the range; e.g. bounds from 100 to 180 with factor 0.1 pad by
			// 8, giving 92 to 188.
			double min = miCoachZoneBounds[0].getLower();
			double max = miCoachZoneBounds[miCoachZoneBounds.length - 1]
					.getUpper();
			double upperVal = max - min;

			double miCoachPaddingValue = upperVal * miCoachRangeFactor;

			minimum = min - ((showSpeed) ? 0 : miCoachPaddingValue);
			if(showSpeed && minimum < 0) {
				minimum = 0;
			}
			maximum = max + miCoachPaddingValue;
		}
	}

	@Override
	public void setRange(NumberAxis axis) {

		axis.requestCurrentDisplayedRange(minimum, maximum, false, false);
	}

}
