/*
 * Fills a GradientRectanglesLayout with one colored rectangle per interval. Each rectangle's size
 * is the interval's share of the total workout duration, and its color comes from the interval's
 * zone. Data is applied only once: it is ignored while the layout already holds rectangles.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RectangleItem;
import com.lorvidex.micoach.ui.components.views.GradientRectanglesLayout;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;

import java.util.ArrayList;
import java.util.List;

public class IntervalWorkoutView extends GradientRectanglesLayout {
	public IntervalWorkoutView(Context context) {
		this(context, null);
	}

	public IntervalWorkoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntervalWorkoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIntervalsData(IntervalDefinition intervalDefinition) {
		// Null data and repeat calls after rectangles exist are both ignored.
		if (intervalDefinition != null && isEmpty()) {
			Context context = getContext();
			double workoutDuration = intervalDefinition.getWorkoutDuration();
			List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
			if (!intervals.isEmpty()) {
				for (Interval interval : intervals) {
					// Example: a 300-second interval in a 1200-second workout becomes a rectangle
					// weighted 0.25.
					addRectangle(new RectangleItem((float)(interval.getDuration()/workoutDuration), UIHelper.getColor(context, getColorFromInterval(interval))));
				}
			}
			// postInvalidate queues a redraw and can be called from any thread.
			postInvalidate();
		}
	}

	private int getColorFromInterval(Interval interval) {
		return MiCoachZoneColorMapper.getColorResIdForMiCoachZone(interval.getZoneColorId());
	}
}
