/*
 * Wraps one chart NumberAxis with the two strategy objects that configure it. setAxisRange and
 * setAxisTickMarks pass the axis to the RangeSetter and TickMarkSetter. hideAxis and showAxis
 * switch its width, title colour and tick labels. When the axis or a setter is null, the call logs
 * an error or does nothing, rather than throwing. The range strategy can be replaced after
 * construction, but the tick mark strategy is fixed.
 */
package com.lorvidex.micoach.client.ui.charts.managers;

import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AxisManager {
	private final NumberAxis axis;
	private final TickMarkSetter tickMarkSetter;
	private RangeSetter rangeSetter;
	private Resources resources;
	
	/**
	 * Width that hideAxis applies; showAxis replaces it with null.
	 */
	private static final float HIDDEN_AXIS_WIDTH = 0.0f;
	
    private static final Logger logger = LoggerFactory.getLogger("AxisManager");
	
	/**
	 * Lets callers that only need tick marks leave out the range strategy; RangeSetter.NULL fills
	 * that slot.
	 */
	public AxisManager(NumberAxis axis, TickMarkSetter tickMarkSetter, Resources resources) {
		this(axis, tickMarkSetter, RangeSetter.NULL, resources);
	}
	
	public AxisManager(NumberAxis axis, TickMarkSetter tickMarkSetter, RangeSetter rangeSetter, Resources resources) {
		this.axis = axis;
		this.tickMarkSetter = tickMarkSetter;
		this.rangeSetter = rangeSetter;
		this.resources = resources;
	}

	public NumberAxis getAxis() {
		return axis;
	}

	public RangeSetter getRangeSetter() {
		return rangeSetter;
	}

	/**
	 * Affects only later setAxisRange calls; passing null makes them log an error instead of
	 * setting a range.
	 */
	public void setRangeSetter(RangeSetter rangeSetter) {
		this.rangeSetter = rangeSetter;
	}

	public void setAxisRange() {
		if (axis != null) {
			if (rangeSetter != null) {
				rangeSetter.setRange(axis);
			} else {
				logger.error("Range setter is null.");
			}
		} else {
			logger.error("Range: Axis is null.");
		}
	}

	public void setTitle(String axisTitle) {
		if (axis != null) {
			axis.setTitle(axisTitle);
		} else {
			logger.error("Title: Axis is null.");
		}
	}

	public void setAxisTickMarks() {
		if (axis != null) {
			if (tickMarkSetter != null) {
				tickMarkSetter.setTickMarks(axis);
			} else {
				logger.error("Tick mark setter is null.");
			}
		} else {
			logger.error("Tick Marks: Axis is null.");
		}		
	}
	
	/**
	 * Does nothing on a null axis, and unlike the setter methods logs nothing.
	 */
	public void hideAxis() {
		if (axis != null) {
			axis.setWidth(HIDDEN_AXIS_WIDTH);
			// The title text stays set; only its colour switches to the hidden-axis colour
			// resource.
			axis.getStyle().getTitleStyle().setTextColor(resources.getColor(R.color.charts_hidden_axis_text));
			axis.getStyle().getTickStyle().setLabelsShown(false);

		}
	}
	public void showAxis() {
		if (axis != null) {
			axis.getStyle().getTitleStyle().setTextColor(resources.getColor(R.color.charts_axis_text));
			// Null replaces the zero width set by hideAxis.
			axis.setWidth(null);
			axis.getStyle().getTickStyle().setLabelsShown(true);
		}
	}

	
}
