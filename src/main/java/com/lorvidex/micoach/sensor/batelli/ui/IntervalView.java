/*
 * Draws a horizontal bar of a workout's intervals. updateIntervals copies the intervals and sums
 * their durations, then invalidates the view so onDraw runs. onDraw splits the padded width among
 * the intervals by duration and fills each block with a color looked up by zone id. The interval
 * list and the total are shared between the two calls and must stay in step.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of a workout's intervals: one block per interval in its zone color, as wide as its share of
 * the workout's duration.
 */
public class IntervalView extends View {

    private final Paint paint = new Paint();

    private final SparseIntArray zoneColors = new SparseIntArray();

    private final List<Interval> intervals = new ArrayList<Interval>();

    private int totalDuration;

    public IntervalView(Context context) {
        this(context, null);
    }

    public IntervalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        zoneColors.put(1, getResources().getColor(R.color.zone_blue));
        zoneColors.put(2, getResources().getColor(R.color.zone_green));
        zoneColors.put(3, getResources().getColor(R.color.zone_yellow));
        zoneColors.put(4, getResources().getColor(R.color.zone_red));
        // Zone 0 is the fallback color, used for the empty bar and for any zone id without an
        // entry.
        zoneColors.put(0, getResources().getColor(R.color.workout_empty_intervals_color));
    }

    /**
     * Shows the intervals of a workout; <code>null</code> shows an empty bar.
     */
    public void updateIntervals(IntervalDefinition intervalDefinition) {
        intervals.clear();
        totalDuration = 0;
        if (intervalDefinition != null && intervalDefinition.getIntervals() != null) {
            for (Interval interval : intervalDefinition.getIntervals()) {
                intervals.add(interval);
                // Negative durations count as zero here and in onDraw, so the block widths add up
                // to the full width.
                totalDuration += Math.max(interval.getDuration(), 0);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no intervals, or only zero durations, the total is 0; drawing one empty-colored bar
        // avoids dividing by zero.
        if (totalDuration <= 0) {
            paint.setColor(zoneColors.get(0));
            canvas.drawRect(left, top, left + width, bottom, paint);
            return;
        }
        for (Interval interval : intervals) {
            // For example, a width of 300 with durations 60, 120 and 120 gives blocks of 60, 120
            // and 120 pixels.
            float blockWidth = width * Math.max(interval.getDuration(), 0) / totalDuration;
            paint.setColor(zoneColors.get(interval.getZoneColorId(), zoneColors.get(0)));
            canvas.drawRect(left, top, left + blockWidth, bottom, paint);
            left += blockWidth;
        }
    }
}
