/*
 * Draws a duration bar chart on a Canvas, with one rounded bar per data point above a row of small
 * circles. Over the bars it draws the start and end dates, a centred trend key and an
 * accent-colored line from the first trend value to the last. onLayout caches the view size and
 * derives the text size, text baseline and circle radius from the height. onDraw draws only after
 * setData has supplied data and a layout has given a positive size. The line and key paints follow
 * the theme accent color through a listener that is registered only while the view is attached.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartLayerData;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;

import java.util.List;

/**
 * Draws one rounded rectangle and one circle per workout section, a straight trend line
 * between the first and last trend values, the start and end dates and a trend legend.
 */

@SuppressWarnings("deprecation")
public class MeChartView extends View implements ThemeChangeListener {

    /**
     * Lower clamp for the first and last trend values, so the line's ends never sit below the bar
     * baseline except for the half-stroke offset.
     */
    private static final long TREND_MIN_VALUE = 0;
    private static final float RECTANGLE_OPACITY = 0.3f;
    /**
     * Smallest bar height as a fraction of the maximum bar height, applied to any positive
     * duration; for example, 8% of 360 px is 28.8 px.
     */
    private static final float MIN_PROGRESS_RATIO = 0.08f;

    /**
     * Set through setData; while it is null, onDraw draws nothing.
     */
    private MeChartData chartDataHolder;

    /**
     * Cached in onLayout; both stay 0 until the first changed layout, and drawing is skipped until
     * then.
     */
    private float height;
    private float width;

    private Paint rectanglePaint;
    private Paint linePaint;
    private Paint circlePaint;

    // Geometry parameters
    private float rectangleMaxWidth;

    private float lineWidth;
    private float textY;

    /**
     * Reused for every bar in drawValues; its bottom stays at the maximum bar height and only its
     * top, left and right change per bar.
     */
    private RectF rectangleBounds;
    private float circleRadius;
    /**
     * Rebuilt on every draw: reset, then moveTo at the first section and lineTo at the last.
     */
    private Path linePath;
    /**
     * Sentinel meaning no trend value; real trend ends are clamped to at least TREND_MIN_VALUE
     * (0), so they can never equal it.
     */
    private static final long DEFAULT_LONG_VALUE = -1;
    /**
     * Fill color for the bars and for circles that are not highlighted, with alpha scaled by
     * RECTANGLE_OPACITY.
     */
    private int white_80_transparent;

    // Legend parameters
    private Paint textPaint;
    private Paint trendLineLegendPaint;

    private String legendText;
    private Rect textBounds;
    private RectF legendRect;
    private static final float TEXT_SIZE_TO_HEIGHT_RATIO = 0.10f;

    private static final float LEGEND_TO_TEXT_SPACE_TO_WIDTH_RATIO = 0.012f;
    private static final float LEGEND_LINE_WIDTH_TO_WIDTH_RATIO = 0.025f;
    private static final float LEGEND_LINE_HEIGHT_TO_HEIGHT_RATIO = 0.022f;

    /**
     * Used by isHighlight to mark every seventh section, counting back from the last.
     */
    private static final byte DAYS_IN_WEEK = 7;

    public MeChartView(final Context context) {
        this(context, null);
    }

    public MeChartView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeChartView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors end here, so the paints and reusable shapes exist before any
        // layout or draw.
        this.init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onDetachedFromWindow removes it again.
        AdidasTheme.addThemeChangeListener(this);
        // A theme change that happens while detached is not delivered, so the stored line color is
        // compared with the current accent and the view repaints if they differ.
        if (null != this.linePaint && this.linePaint.getColor() != AdidasTheme.accentColor) {
            themeChanged();
        }
    };
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdidasTheme.removeThemeChangeListener(this);
    };

    /**
     * Allocates the paints and reusable geometry objects once, so drawing creates none of them;
     * text sizes are set later in onLayout because they depend on the height.
     */
    private void init(final Context context) {
        final Resources resources = getResources();

        this.legendText = resources.getString(R.string.trend);

        this.textBounds = new Rect();
        this.legendRect = new RectF();
        this.linePath = new Path();

        this.rectangleBounds = new RectF();
        this.rectangleMaxWidth = resources.getDimensionPixelSize(R.dimen.me_chart_rectangle_max_width);
        this.lineWidth = resources.getDimensionPixelSize(R.dimen.me_chart_line_width);

        this.white_80_transparent = UIHelper.adjustAlpha(Color.WHITE, RECTANGLE_OPACITY);

        this.rectanglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rectanglePaint.setColor(this.white_80_transparent);
        this.rectanglePaint.setStyle(Style.FILL);

        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setColor(AdidasTheme.accentColor);
        this.linePaint.setStyle(Style.STROKE);
        this.linePaint.setStrokeCap(Cap.ROUND);
        this.linePaint.setStrokeWidth(this.lineWidth);

        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setColor(this.white_80_transparent);
        this.circlePaint.setStyle(Style.FILL);

        // Paint of texture of date  at left and right side of the screen
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.textPaint.setColor(UIHelper.getColor(context, R.color.me_profile_secondary_text_color));
        this.textPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));

        // Paint of texture of Trends and Rectangle
        this.trendLineLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.trendLineLegendPaint.setStyle(Style.FILL);
        this.trendLineLegendPaint.setColor(AdidasTheme.accentColor);
        this.trendLineLegendPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are recomputed only when the bounds changed; for example, height 500 gives 50 px
        // text, a baseline at 480 and a circle radius of 6.7.
        if (changed) {
            this.width = right - left;
            this.height = bottom - top;
            this.circleRadius = this.height * 0.0134f;

            final float textSize = this.height * TEXT_SIZE_TO_HEIGHT_RATIO;
            this.textPaint.setTextSize(textSize);
            this.trendLineLegendPaint.setTextSize(textSize);

            this.textY = this.height * 0.96f;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing until data is set and a layout has produced a non-zero size.
        if (null != this.chartDataHolder && this.width > 0 && this.height > 0) {
            drawValues(canvas);
        }
    }

    // Draw the values on the screen. 
    private void drawValues(final Canvas canvas) {
        // Reads durations and trend points from the data holder; each duration gets one
        // equal-width section, and bar heights are scaled against the duration layer's maximum
        // value.
        final ChartLayerData<Long> durationData = this.chartDataHolder.getDurationData();
        final ChartLayerData<Double> trendLineData = this.chartDataHolder.getTrendLineData();
        final List<Long> workoutDurations = durationData.getPoints();

        final int numberOfWorkouts = workoutDurations.size();

        final int meChartType = this.chartDataHolder.getMeChartType();

        final long maxValue = durationData.getMaxValue();

        // Width of a rectangle, capped at the maximum rectangle width
        final float rectangleWidth = Math.min((this.width / numberOfWorkouts), this.rectangleMaxWidth);

        // max height for Rectangle 
        final float rectangleMaxHeight = this.height * 0.72f; 

        final float cornerRadius = rectangleWidth / 2; //Corner radious for rectangle

        // Example: width 700 with 7 workouts gives 100 px sections, a bar width of min(100,
        // rectangleMaxWidth) and centres at 50, 150, ..., 650.
        final float sectionLength = this.width / numberOfWorkouts; //Width of the section for each workout

        // The circle row sits just below the bar baseline, which is at 72% of the height.
        final float circleY = this.height * 0.78f;
        final float halfRectangleWidth = rectangleWidth / 2;

        List<Double> trendLine = trendLineData.getPoints();

        // Both ends stay at the sentinel unless the trend has at least two points; only the first
        // and last points are used.
        double trendLineFirstY = DEFAULT_LONG_VALUE;
        double trendLineLastY = DEFAULT_LONG_VALUE;

        
        //Get Boundary points for left and right y-values
        if (null != trendLine && trendLine.size() >= 2) {
        	trendLineFirstY = Math.max(trendLine.get(0), TREND_MIN_VALUE);
        	trendLineLastY = Math.max(trendLine.get(trendLine.size() - 1),
        			TREND_MIN_VALUE);
        }

        // The bottom is fixed at the maximum bar height, so bars grow upward from 72% of the view
        // height.
        this.rectangleBounds.set(0f, 0f, rectangleWidth, rectangleMaxHeight);
        this.linePath.reset();

        // Rectangles are drawn only when the maximum duration is positive
        final boolean drawRectangles = maxValue > 0;

        // Sections are numbered from 1, so x = i * sectionLength - sectionLength / 2 is the centre
        // of section i.
        for (int i = 1; i <= numberOfWorkouts; i++) {
            final float x = i * sectionLength - sectionLength / 2;
            if (drawRectangles) {
                final long duration = workoutDurations.get(i - 1);
                // A non-positive duration collapses the bar to zero height rather than skipping
                // the draw call.
                if (duration <= 0) {
                    this.rectangleBounds.top = this.rectangleBounds.bottom;
                } else {
                    // Example: maxValue 3600, duration 180 and a maximum height of 360 give 18 px,
                    // which is raised to the 8% floor of 28.8 px; duration 1800 gives 180 px.
                    final float progress = Math.max(((float) duration) / maxValue * rectangleMaxHeight, MIN_PROGRESS_RATIO * rectangleMaxHeight);
                    this.rectangleBounds.top = this.rectangleBounds.bottom - progress;
                }
                this.rectangleBounds.left = x - halfRectangleWidth;
                this.rectangleBounds.right = x + halfRectangleWidth;
                canvas.drawRoundRect(this.rectangleBounds, cornerRadius, cornerRadius, this.rectanglePaint);
            }

            //Highlighted days get a white circle, the others a transparent one

            this.circlePaint.setColor(isHighlight(meChartType, i, numberOfWorkouts) ? Color.WHITE : this.white_80_transparent);

            canvas.drawCircle(x, circleY, this.circleRadius, this.circlePaint); //Connecting circle in chart

            // The trend starts at the first section centre, with its y scaled like a bar height
            // and moved down by half the stroke; for example, 1800 of 3600 with bottom 360 gives y
            // = 180 + lineWidth / 2.
            if (i == 1) {
                if (trendLineFirstY != DEFAULT_LONG_VALUE) {
                    this.linePath
                            .moveTo(
                                    x,
                                    this.rectangleBounds.bottom - (float) (trendLineFirstY / maxValue
                                            * rectangleMaxHeight)
                                            + (this.lineWidth / 2));
                }
            } else if (i == numberOfWorkouts && trendLineLastY != DEFAULT_LONG_VALUE) {
                // With a single section the i == 1 branch always matches, so no lineTo is added.
                this.linePath
                        .lineTo(
                                x,
                                this.rectangleBounds.bottom - (float) (trendLineLastY / (float) maxValue * rectangleMaxHeight)
                                        + (this.lineWidth / 2));
            }
        }

        // The dates and key are drawn before the trend line, so the line paints over them.
        drawDateTexts(canvas);
        drawLegend(canvas);
        drawTrendLine(canvas, trendLineFirstY, trendLineLastY);
    }

    /**
     * Highlights apply only to chart type 1: a section is highlighted when it lies a multiple of 7
     * before the last one, so with 30 sections days 30, 23, 16, 9 and 2 are highlighted.
     */
    private boolean isHighlight(final int meChartType, final int day, final int totalDays) {
        return meChartType == 1 && (totalDays - day) % DAYS_IN_WEEK == 0;
    }

    private void drawTrendLine(final Canvas canvas, final double trendLineStartY, final double trendLineEndY) {
        // Both ends are assigned together in drawValues, so the path is stroked only when they
        // came from trend data with at least two points.
        if (trendLineStartY != -1 && trendLineEndY != -1) {
            canvas.drawPath(this.linePath, this.linePaint);
        }
    }

    // Draw the start date at the bottom left and the end date at the bottom right.
    private void drawDateTexts(final Canvas canvas) {
        final Context context = getContext();

        // The end date is right-aligned by subtracting its measured width from the view width;
        // both dates share the baseline textY.
        final String endDate = WorkoutUtils.getShortWorkoutDate(context, this.chartDataHolder.getEndDate(), this.chartDataHolder.getDateFormatterLocale());
        final String beginDate = WorkoutUtils.getShortWorkoutDate(context, this.chartDataHolder.getStartDate(),
                this.chartDataHolder.getDateFormatterLocale());

        final float todayTextWidth = UIHelper.getTextWidth(endDate, this.textPaint);
        canvas.drawText(endDate, this.width - todayTextWidth, this.textY, this.textPaint);
        canvas.drawText(beginDate, 0, this.textY, this.textPaint);

    }

    private void drawLegend(final Canvas canvas) {

        // Centres the bar-plus-label group: its width is text width + gap + bar width, and width
        // 1000 gives a 12 px gap and a 25 px bar.
        final float textWidth = UIHelper.getTextWidth(this.legendText, this.trendLineLegendPaint);
        final float textHeight = UIHelper.getTextHeight(this.legendText, this.trendLineLegendPaint, this.textBounds);

        final float space = this.width * LEGEND_TO_TEXT_SPACE_TO_WIDTH_RATIO;
        final float lineWidth = this.width * LEGEND_LINE_WIDTH_TO_WIDTH_RATIO;
        final float lineHeight = this.height * LEGEND_LINE_HEIGHT_TO_HEIGHT_RATIO;

        final float width = this.width / 2f;

        final float fullWidth = textWidth + space + lineWidth;

        this.legendRect.left = width - fullWidth / 2;
        this.legendRect.right = this.legendRect.left + lineWidth;
        // textY is the text baseline, so textY - textHeight / 2 is about the middle of the glyphs;
        // the bar is placed there and moved down by a quarter of its own height.
        this.legendRect.top = this.textY - textHeight / 2 + lineHeight / 4;
        this.legendRect.bottom = this.legendRect.top + lineHeight;

        canvas.drawRect(this.legendRect, this.trendLineLegendPaint);

        canvas.drawText(this.legendText, this.legendRect.right + space, this.textY, this.trendLineLegendPaint);
    }

    /**
     * Only stores the reference and schedules a redraw; all geometry is derived from it in onDraw.
     */
    public void setData(final MeChartData dataHolder) {
        this.chartDataHolder = dataHolder;
        invalidate();
    }

	@Override
	public void themeChanged() {
		// Updates the accent-colored paints; postInvalidate requests the repaint even if the
		// listener is called off the UI thread.
		if (null != linePaint) {
			int newColor = AdidasTheme.accentColor;
			linePaint.setColor(newColor);
			trendLineLegendPaint.setColor(newColor);
			postInvalidate();
		} 
	}
}
