package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.stats.MeStatsDataPerDay;
import com.lorvidex.micoach.client.data.stats.MeStatsDaysData;
import com.lorvidex.micoach.client.data.stats.StatsType;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.lib.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The Class StatsDynamicDaysView represents a view that is used for drawing of stats for last 7 and last 30 days of
 * workouts. Every day is drawn as a circle, with one column per day of the week.<br>
 * <br>
 * In the 7 days mode a single row is drawn and the day names are shown below every circle.<br>
 * <br>
 * In the 30 days mode several rows are drawn and the day names are shown only once, above the top row.<br>
 * <br>
 */
public class StatsDynamicDaysView extends View implements ThemeChangeListener {

    /**
     * The default implementation of the StatsDynamicDaysView constructor.
     * 
     * @param context
     *            the context
     */
    public StatsDynamicDaysView(Context context) {
        this(context, null);
    }

    /**
     * The standard implementation of the StatsDynamicDaysView constructor.
     * 
     * @param context
     *            the context
     * @param attrs
     *            attributes set
     */
    public StatsDynamicDaysView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The standard implementation of the StatsDynamicDaysView constructor.
     * 
     * @param context
     *            the context
     * @param attrs
     *            attributes set
     * @param defStyleAttr
     *            the default style attributes (should be default: 0)
     */
    public StatsDynamicDaysView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints, the maximum radius and the day-name map are set up once here, after super, and
        // onDraw relies on all of them being present.
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so theme changes reach this
        // view only while it is attached.
        AdidasTheme.addThemeChangeListener(this);

        // A theme change while detached is not delivered, so the accent color is compared on
        // attach and the accent paints are refreshed if it differs.
        if (textAccentPaint != null && textAccentPaint.getColor() != AdidasTheme.accentColor) {
            themeChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must mirror the registration in onAttachedToWindow.
        AdidasTheme.removeThemeChangeListener(this);
    }

    /**
     * The row count for the month stats data.
     */
    private static final float ROW_COUNT_30_DAYS = 6f;

    /**
     * The row count for the 7 days stats data.
     */
    private static final float ROW_COUNT_7_DAYS = 1f;

    /**
     * The width.
     */
    private float width;

    /**
     * The height.
     */
    private float height;

    /**
     * The half of value.
     */
    private static final float HALF_OF_VALUE = 0.5f;

    /**
     * The ratio of the circle radius to the row height or column width.
     */
    private static final float RATIO_CIRCLE_RADIUS_FROM_HEIGHT_OR_WIDTH = 0.43f;

    /**
     * The ratio circle stroke width to the circle radius.
     */
    private static final float RATIO_CIRCLE_STROKE_WIDTH_TO_RADIUS = 0.15f;

    /**
     * The ratio circle radius to circle width.
     */
    private static final float RATIO_CIRCLE_RADIUS_TO_CIRCLE_WIDTH = 0.015f;

    /**
     * The column count for the stats view (constant value - days in week).
     */
    private static final float COLUMNS_IN_ROW = 7;

    /**
     * The maximum circle radius (is read from resources).
     */
    private float maxCircleRadius;

    /**
     * The circle fill color for current day (today's) circle.
     */
    private Paint fillTodayPaint;

    /**
     * The circle fill color for all selectable days.
     */
    private Paint fillAccentPaint;

    /**
     * The circle fill color for not-active days.
     */
    private Paint fillPaint;

    /**
     * The circle stroke color for all selectable days.
     */
    private Paint strokeAccentPaint;

    /**
     * The text (bold) paint for the counts inside circles (e.g. 3, 7 , 17...).
     */
    private Paint textCircleBoldPaint;

    /**
     * The text paint for the highlighted day name.
     */
    private Paint textAccentPaint;

    /**
     * The text paint for all other day names.
     */
    private Paint textPaint;

    /**
     * The text bounds.
     */
    private Rect textBounds;

    /**
     * The mapped days list that is taken from DateUtil.getCalendarDays() function.
     */
    private TreeMap<Integer, String> calendarDays;

    /**
     * The statistics data for week or month.
     */
    private MeStatsDaysData statsData;

    /**
     * This method is used to initialise all paints and other object that should be initialised in constructor.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the default attributes
     */
    @SuppressWarnings("deprecation")
    private void init(Context context, AttributeSet attrs) {
        Resources resources = getResources();

        fillAccentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillTodayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokeAccentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeAccentPaint.setStyle(Paint.Style.STROKE);
        strokeAccentPaint.setColor(AdidasTheme.accentColor);

        fillAccentPaint.setColor(AdidasTheme.accentColor);
        fillTodayPaint.setColor(UIHelper.getColor(context, R.color.stats_today_fill_color));
        fillPaint.setColor(UIHelper.getColor(context, R.color.stats_fill_color));
        // Upper bound for the circle radius in pixels, whatever the view size.
        maxCircleRadius = resources.getDimension(R.dimen.stats_circle_max_radius);

        int textColor = UIHelper.getTextColor(resources, attrs, Color.WHITE);
        // No text size is set here; drawValues sets every text paint to the circle radius on each
        // draw.
        textCircleBoldPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textCircleBoldPaint.setColor(textColor);
        textCircleBoldPaint.setTypeface(FontsProvider.adiNeueProTT(Typeface.BOLD));

        textAccentPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textAccentPaint.setColor(AdidasTheme.accentColor);

        textPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);

        textBounds = new Rect();

        // Maps the day value of each MeStatsDataPerDay to its display name; a day with no entry
        // gets no label, because the text helpers skip null or empty text.
        calendarDays = DateUtil.getCalendarDays(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Size is kept only from layout passes that report a change; until the first one, width
        // and height stay 0 and nothing is drawn.
        if (changed) {
            width = right - left;
            height = bottom - top;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before setData, after setData(null), or while the view has no non-zero
        // size.
        if (statsData != null && width > 0 && height > 0) {
            drawValues(canvas);
        }
    }

    /**
     * This method is used to calculate the radius of the circle from the available height and column width, limited
     * by the maximum circle radius.
     * 
     * @param height
     *            the row height (block)
     * @param width
     *            the column width (block)
     * @return the circle radius size
     */
    private float calculateCirceRadius(float height, float width) {
        // Example: a 100 px band and a 100 px column both give 43 px, which is then capped by
        // maxCircleRadius.
        float circeRadius = height * RATIO_CIRCLE_RADIUS_FROM_HEIGHT_OR_WIDTH;
        float circeRadius2 = width * RATIO_CIRCLE_RADIUS_FROM_HEIGHT_OR_WIDTH;

        // The smaller value keeps the circle inside its cell in both directions; the diameter is
        // at most 86% of either side.
        circeRadius = Math.min(circeRadius, circeRadius2);
        circeRadius = Math.min(circeRadius, maxCircleRadius);
        return circeRadius;
    }

    /**
     * This method is used to draw all statistics data.
     * 
     * @param canvas
     *            the canvas on which statistics is drawn
     */
    private void drawValues(Canvas canvas) {
        // Only 7 is treated as the week mode; any other value is laid out in 6 rows.
        int statsType = statsData.getStatsType();
        // These locals shadow the fields and hold one cell, e.g. a 700 x 120 px view in 30 days
        // mode gives 100 x 20 px cells.
        float width = this.width / COLUMNS_IN_ROW;
        float height = this.height / (statsType == StatsType.LAST_7_DAYS ? ROW_COUNT_7_DAYS : ROW_COUNT_30_DAYS);
        // in the 7 days mode the lower half of the row is left for the day names
        float circleHeight = height;
        if (statsType == StatsType.LAST_7_DAYS) {
            circleHeight = height * HALF_OF_VALUE;
        }
        // Example, 7 days mode on 700 x 200 px: the cell is 100 x 200, the circle band 100, and
        // the radius is min(43, 43, maxCircleRadius).
        float circeRadius = calculateCirceRadius(circleHeight, width);
        float strokeWidth = circeRadius * RATIO_CIRCLE_RADIUS_TO_CIRCLE_WIDTH;

        // Circle counts and day names all use a text size equal to the radius, so the text scales
        // with the circles.
        float textSize = circeRadius;
        textCircleBoldPaint.setTextSize(textSize);
        textAccentPaint.setTextSize(textSize);
        textPaint.setTextSize(textSize);
        strokeAccentPaint.setStrokeWidth(strokeWidth);

        // Drawing starts at the bottom right corner of the view.
        float x = this.width;
        float y = this.height;

        List<MeStatsDataPerDay> meStatsDataPerDaysList = statsData.getDaysListData();

        // Holds the day values of the first seven entries, the bottom row, which label the columns
        // in 30 days mode.
        List<Integer> headerDays = new ArrayList<Integer>();
        // days are drawn from the bottom right corner, right to left and bottom to top
        for (int position = 0; position < meStatsDataPerDaysList.size(); position++) {
            MeStatsDataPerDay meStatsDataPerDay = meStatsDataPerDaysList.get(position);
            // Every seventh entry starts a new row one cell higher. COLUMNS_IN_ROW is a float, so
            // the remainder is taken in float, which is exact for these counts.
            if (position != 0 && position % COLUMNS_IN_ROW == 0) {
                // new row
                x = this.width;
                y -= height;
            }

            float px = x - width * HALF_OF_VALUE;
            // Center of the circle band at the top of the row: the whole row in 30 days mode, its
            // upper half in 7 days mode.
            float py = y - height + circleHeight * HALF_OF_VALUE;

            int value = meStatsDataPerDay.getCount();
            int day = meStatsDataPerDay.getDay();

            // The first entry is always drawn as today, with the today fill and an accent ring,
            // whatever its count.
            drawCircle(px, py, circeRadius, canvas, position == 0, value);
            drawCircleCount(px, py, canvas, Integer.toString(value));

            if (statsType == StatsType.LAST_7_DAYS) {
                // draw the day name below the circle
                py += circleHeight;
                // py now sits one circle band lower, at the center of the lower half of the row.
                // The first entry's name is drawn in the accent color.
                drawBottomText(px, py, canvas, calendarDays.get(day), position == 0);
            } else if (headerDays.size() < 7) {
                // Names are collected only in 30 days mode; in 7 days mode headerDays stays empty
                // and the header loop draws nothing.
                headerDays.add(day);
            }

            x -= width;
        }

        // draw the day names above the top row
        int position = 0;
        x = this.width;
        // One row above the last drawn row. Example: 30 entries fill 5 rows (28 + 2), so the
        // header takes the sixth and topmost band.
        y -= height;
        // Header names follow the same right-to-left order as the bottom row, so each one sits
        // above its column. The first, today's column, is accented.
        for (int day : headerDays) {
            position++;
            float px = x - width * HALF_OF_VALUE;
            float py = y - height + circleHeight * HALF_OF_VALUE;

            x -= width;
            drawHeaderText(px, py, canvas, calendarDays.get(day), position == 1);
        }
    }

    /**
     * This method is used to draw single circle.
     * 
     * @param px
     *            the center point of circle on width axis
     * @param py
     *            the center point of circle on height axis
     * @param circeRadius
     *            the circle radius
     * @param canvas
     *            the canvas where we draw
     * @param isCurrentDay
     *            flag to specify if this is the current day
     * @param value
     *            the value of workouts present in that day (0 - no data, and 1,2,3... preset data)
     */
    private void drawCircle(float px, float py, float circeRadius, Canvas canvas, boolean isCurrentDay, int value) {
        // The ring is 15% of the radius, e.g. 6.45 px for a 43 px radius. This replaces the stroke
        // width set in drawValues.
        float strokeWidth = circeRadius * RATIO_CIRCLE_STROKE_WIDTH_TO_RADIUS;
        strokeAccentPaint.setStrokeWidth(strokeWidth);

        if (isCurrentDay) {
            canvas.drawCircle(px, py, circeRadius, fillTodayPaint);
            // A stroke is centered on its path, so shrinking the radius by half the stroke keeps
            // the ring's outer edge on the edge of the filled circle.
            canvas.drawCircle(px, py, circeRadius - strokeWidth * HALF_OF_VALUE, strokeAccentPaint);
        } else {
            // A count of 0 gets the neutral fill; any other count gets the accent fill.
            if (value == 0) {
                canvas.drawCircle(px, py, circeRadius, fillPaint);
            } else {
                canvas.drawCircle(px, py, circeRadius, fillAccentPaint);
            }
        }
    }

    /**
     * This method is used for drawing the count of workouts for date inside one circle.
     * 
     * @param px
     *            the center point of circle on width axis
     * @param py
     *            the center point of circle on height axis
     * @param canvas
     *            the canvas
     * @param text
     *            the text (number of workouts)
     */
    private void drawCircleCount(float px, float py, Canvas canvas, String text) {
        drawText(px, py, canvas, text, textCircleBoldPaint);
    }

    /**
     * This method is used to draw days to top (for month group stats).
     * 
     * @param px
     *            the center point of circle on width axis
     * @param py
     *            the center point of circle on height axis
     * @param canvas
     *            the canvas where we draw
     * @param text
     *            the text
     * @param first
     *            the flag which specifies that this is the first day, which is drawn in the accent color.
     */
    private void drawHeaderText(float px, float py, Canvas canvas, String text, boolean first) {
        Paint textPaint = first ? textAccentPaint : this.textPaint;
        drawText(px, py, canvas, text, textPaint);
    }

    /**
     * This method is used to draw single text inside rect that is centered by circle specified parameters - center of
     * circle and circle radius.
     * 
     * @param px
     *            the center point of circle on width axis
     * @param py
     *            the center point of circle on height axis
     * @param canvas
     *            the canvas where we draw
     * @param text
     *            the text
     * @param paint
     *            the paint used for drawing the text
     */
    private void drawText(float px, float py, Canvas canvas, String text, Paint paint) {
        // Null or empty text, such as a day missing from calendarDays, is skipped.
        if (!TextUtils.isEmpty(text)) {
            // The text is measured with the paint that draws it; all text paints share the size
            // set in drawValues.
            float textWidth = UIHelper.getTextWidth(text, paint);
            float textHeight = UIHelper.getTextHeight(text, paint, textBounds);
            // drawText takes the left end of the baseline, so shifting by half the width and half
            // the height centers the text on (px, py).
            canvas.drawText(text, px - textWidth * HALF_OF_VALUE, py + textHeight * HALF_OF_VALUE, paint);
        }
    }

    /**
     * This method is used to draw single text centered at the given point.
     * 
     * @param px
     *            the center point of the text on width axis
     * @param py
     *            the center point of the text on height axis
     * @param canvas
     *            the canvas where we draw
     * @param text
     *            the text
     * @param firstDay
     *            the first day
     */
    private void drawBottomText(float px, float py, Canvas canvas, String text, boolean firstDay) {
        if (!TextUtils.isEmpty(text)) {
            float textWidth = UIHelper.getTextWidth(text, textAccentPaint);
            float textHeight = UIHelper.getTextHeight(text, textAccentPaint, textBounds);
            // Same centering as drawText, but measured with the accent paint.
            canvas.drawText(text, px - textWidth * HALF_OF_VALUE, py + textHeight * HALF_OF_VALUE,
                            firstDay ? textAccentPaint : textPaint);
        }
    }

    /**
     * This method is used to set data. It invalidates view and causes redraw.
     * 
     * @param daysData
     *            the stats data for current mode (7 days or 30 days)
     */
    public void setData(MeStatsDaysData daysData) {
        this.statsData = daysData;
        // postInvalidate can be called from any thread; the new data is only read on the next
        // draw.
        postInvalidate();
    }

    @Override
    public void themeChanged() {
        // Only the accent paints follow the theme; the today and neutral fills keep their resource
        // colors.
        if (fillAccentPaint != null) {
            fillAccentPaint.setColor(AdidasTheme.accentColor);
        }
        if (strokeAccentPaint != null) {
            strokeAccentPaint.setColor(AdidasTheme.accentColor);
        }
        if (textAccentPaint != null) {
            textAccentPaint.setColor(AdidasTheme.accentColor);
        }
        // postInvalidate lets the listener be called from any thread.
        postInvalidate();
    }
}
