/*
 * Plots daily goal progress as a line chart, with y-axis labels and optional grid lines, x-axis
 * labels, an optional legend and circle markers on each point. setProgressInfo builds a
 * DailyProgressGraphData from a GoalProgressInfo. Only when there was no data or the new data
 * differs does it replace the data and animate ratio from 0 to 1, redrawing on each frame so the
 * lines grow upward. setEmptyData replaces the data without animating. draw paints nothing beyond
 * the base view until one of these setters has supplied data.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.microgoals.graph.DailyProgressGraphData;
import com.lorvidex.micoach.client.ui.microgoals.graph.GraphAxis;
import com.lorvidex.micoach.client.ui.microgoals.graph.GraphSerie;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GoalChart extends View
{
    private static final int CIRCLE_RADIUS = 4;
    private static final int CIRCLE_BORDER = 2;
    private static final String LOG_TAG = "GoalChart";
    /**
     * A new set replaces this one on each animated update.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private Context context;
    private Paint paint = new Paint();
    private Paint valueAxisPaint = new Paint();
    private Paint labelAxisPaint = new Paint();
    private Paint recommendedProgressPaint = new Paint();
    private DailyProgressGraphData data;
    /**
     * Read from the layout, defaulting to true; draw also requires data.size() above 2 before it
     * shows the legend.
     */
    private boolean showLegend;
    /**
     * When true, a horizontal line is drawn across the plot at each y-axis label.
     */
    private boolean showLines;
    /**
     * Multiplier applied to every plotted y value. It starts at 1 so data drawn without animation
     * appears at full height.
     */
    private float ratio;

    public GoalChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        Resources resources = context.getResources();
        // Density converts dp to pixels, so 9 * scale gives 9dp text.
        float scale = resources.getDisplayMetrics().density;

        FontsProvider.applyFontToPaint(labelAxisPaint, 2, 1);
        FontsProvider.applyFontToPaint(valueAxisPaint, 2, 1);

        paint.setColor(Color.BLACK);
        labelAxisPaint.setColor(Color.BLACK);
        labelAxisPaint.setTextSize(9 * scale);
        valueAxisPaint.setColor(UIHelper.getColor(context, R.color.color_FFD2D2D2));
        valueAxisPaint.setTextSize(9 * scale);

        recommendedProgressPaint.setColor(UIHelper.getColor(context, R.color.color_FFDBDBDB));
        recommendedProgressPaint.setStrokeWidth(1);

        // Index 1 holds the legend flag and index 0 the lines flag, both defaulting to true; the
        // array is recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoalChart);
        this.showLegend = typedArray.getBoolean(1, true);
        this.showLines = typedArray.getBoolean(0, true);
        this.ratio = 1;
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        if (data == null)
            return;

        // Every size below is given in dp and multiplied by density, e.g. 24dp at density 2 gives
        // a 48px y-label column.
        float density = getResources().getDisplayMetrics().density;

        int yAxisLabelWidth = (int) Math.ceil(24 * density);
        int xAxisLabelHeight = (int) Math.ceil(22 * density);

        boolean showLegend = data.size() > 2 && this.showLegend;
        float legendHeight = showLegend ? 30 * density : 0;
        float markerWidth = 19 * density;
        float markerTextSpacing = 5 * density;
        float markerSpacing = 14 * density;

        int xAxisXPadding = (int) Math.ceil(10 * density);
        int yAxisYPadding = xAxisXPadding;
        int chartLeftSpacing = (int) Math.ceil(16 * density);
        int chartRightSpacing = chartLeftSpacing;

        int width = getWidth();
        int height = getHeight();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);

        valueAxisPaint.setStrokeWidth(density);

        // Plot area: the left edge leaves room for the y labels, and the bottom excludes the
        // x-label strip and any legend.
        Rect rect = new Rect(yAxisLabelWidth, yAxisYPadding, width, (int) (height - xAxisLabelHeight - legendHeight));

        GraphAxis yAxis = data.getYAxis();
        GraphAxis xAxis = data.getXAxis();

        float avaliableHeight = rect.height();
        // Pixels per y unit, e.g. a 200px-high plot with an axis maximum of 100 gives 2px per
        // unit, so a value of 30 sits 60px above the bottom.
        float yAxisRatio = avaliableHeight / yAxis.getMaxValue();

        float availableWidth = rect.width() - chartLeftSpacing - chartRightSpacing;
        // Pixels per x unit after 16dp of inset on both sides, e.g. 300px left over with a maximum
        // of 6 gives 50px per step.
        float xAxisRatio = availableWidth / xAxis.getMaxValue();

        Rect bounds = new Rect();
        String yAxisName = yAxis.getName();
        valueAxisPaint.getTextBounds(yAxisName, 0, yAxisName.length(), bounds);

        // The axis name is right-aligned to the label column and drawn ten y units below the plot
        // bottom, centred on that point.
        float yLabelX = rect.left - xAxisXPadding - bounds.right;
        float yLabelY = rect.bottom + yAxisRatio * 10 + bounds.height() / 2;

        canvas.drawText(yAxis.getName(), yLabelX, yLabelY, valueAxisPaint);
        for (GraphAxis.GraphAxisLabel label : yAxis.getLabels())
        {
            float y = rect.bottom - (label.getValue() * yAxisRatio);

            Rect txtBound = new Rect();
            valueAxisPaint.getTextBounds(label.getName(), 0, label.getName().length(), txtBound);

            if (showLines)
                canvas.drawLine(rect.left, y, width, y, recommendedProgressPaint);

            // Labels end xAxisXPadding left of the axis and are vertically centred on their grid
            // line.
            canvas.drawText(label.getName(), rect.left - xAxisXPadding - txtBound.right, y + (txtBound.height() / 2),
                valueAxisPaint);
        }
        canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, valueAxisPaint);

        // Pixel x of value 0, shared by the x labels and the data points so that they line up.
        int offset = rect.left + chartLeftSpacing;

        for (GraphAxis.GraphAxisLabel label : xAxis.getLabels())
        {
            // Each label is centred horizontally on its value.
            float x = offset + (label.getValue() * xAxisRatio) - (labelAxisPaint.measureText(label.getName()) / 2);
            float y = rect.bottom + xAxisLabelHeight;

            canvas.drawText(label.getName(), x, y, labelAxisPaint);
        }

        // The legend starts at the plot's left edge, with its text baseline markerTextSpacing
        // above the view's bottom.
        float markerX = rect.left;

        float markerY = height - markerTextSpacing;
        float radius = CIRCLE_RADIUS * density;

        if (showLegend)
        {
            for (com.lorvidex.micoach.client.ui.microgoals.graph.GraphSerie serie : data.getData())
            {
                // The projection series gets no legend entry.
                if (serie.getName().equals("Projection"))
                    continue;

                paint.setColor(serie.getColor());

                Rect bound = new Rect();
                labelAxisPaint.getTextBounds(serie.getName(), 0, serie.getName().length(), bound);

                float markerCenterY = markerY - bound.height() / 2;
                float markerHalfWidth = markerWidth / 2;
                float markerCenterX = markerX + markerHalfWidth;

                canvas.drawLine(markerX, markerCenterY, markerX + markerWidth, markerCenterY, paint);

                // A white fill followed by a coloured outline gives a hollow marker that hides the
                // line behind it.
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(markerCenterX, markerCenterY, radius, paint);

                paint.setColor(serie.getColor());
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(markerCenterX, markerCenterY, radius, paint);

                // Advance past the marker to the text, then past the text plus markerSpacing to
                // the next entry.
                markerX = markerX + markerWidth + markerTextSpacing;
                canvas.drawText(serie.getName(), markerX, markerY, labelAxisPaint);
                markerX = markerX + bound.width() + markerSpacing;
            }
        }

        // Series are drawn in z-index order, so later series paint over earlier ones.
        List<GraphSerie> sortSeriesByZIndex = data.sortSeriesByZIndex();

        for (GraphSerie serie : sortSeriesByZIndex)
        {
            for (int i = 0; i < serie.getSize(); i++)
            {
                float yValue = (float) (serie.getValue(i) * ratio);
                // The value stays -1 for the last point, so no segment leaves it.
                float nextYValue = -1;

                if (i >= 0 && i < serie.getSize() - 1)
                    nextYValue = (float) (serie.getValue(i + 1) * ratio);

                // Points are placed by index, e.g. point 3 sits at offset + 3 * xAxisRatio,
                // matching an x label whose value is 3.
                float pointX = offset + (i * xAxisRatio);
                float pointY = rect.bottom - (yAxisRatio * yValue);

                if (nextYValue > -1)
                {
                    Paint currentPaint = paint;

                    // The projection segment uses the grid-line paint; the colour set on paint
                    // below does not affect it.
                    if (serie.getName().equals("Projection"))
                    {
                        currentPaint = recommendedProgressPaint;
                    }

                    paint.setColor(serie.getColor());
                    canvas.drawLine(pointX, pointY, offset + ((i + 1) * xAxisRatio),
                        rect.bottom - (yAxisRatio * nextYValue), currentPaint);
                }

                // Only the projection series has no point markers.
                if (!serie.getName().equals("Projection"))
                {
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(pointX, pointY, radius, paint);

                    paint.setColor(serie.getColor());
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(pointX, pointY, radius, paint);
                }
            }
        }
    }

    /**
     * Builds data with no progress info. It does not animate and leaves ratio unchanged.
     */
    public void setEmptyData(Context context, Calendar currentWeekStartDate)
    {
        Log.d(LOG_TAG, "setEmptyData");
        data = new DailyProgressGraphData(context, currentWeekStartDate, null);
        data.setEmptyProgressData(context);
    }

    public void setProgressInfo(GoalProgressInfo progressInfo)
    {
        Log.d(LOG_TAG, "setData");
        // Ending the running set first moves any animation in progress to its final ratio before
        // new data is compared.
        this.animatorSet.end();

        DailyProgressGraphData newData = new DailyProgressGraphData(this.context, progressInfo.getGoal()
            .getCurrentStartDate(), progressInfo);
        newData.setProgressData(getContext());

        // Unchanged data keeps the current data and ratio, so repeated updates don't restart the
        // animation.
        if (data == null || data.hasDataChanged(newData))
        {
            data = newData;

            List<Animator> animators = new ArrayList<Animator>();

            // ObjectAnimator sets the "ratio" property through setRatio, eased by the decelerate
            // interpolator over 800 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "ratio", 0.0f, 1.0f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // setRatio does not redraw by itself, so each frame requests a redraw here.
                    invalidate();
                }
            });
            animators.add(animator);
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(animators);
            this.animatorSet.start();
        }

    }

    /**
     * Getter for the animated "ratio" property.
     */
    public float getRatio()
    {
        return ratio;
    }

    /**
     * Setter called by the ObjectAnimator on each frame; it only stores the value.
     */
    public void setRatio(float ratio)
    {
        this.ratio = ratio;
    }

}
