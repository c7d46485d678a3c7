/*
 * Draws a smoothed line-and-area chart of integer-indexed values on a Shinobi chart held inside
 * this FrameLayout. setData stores a sorted index-to-value map and runs setup. setup walks the
 * indices from calendarInterpolationStart up to calendarInterpolationCount, inserts ten
 * Bezier-sampled points between neighbours, and records the largest value and its position.
 * drawLine then replaces any earlier series with a freshly styled gradient series, a zero-width
 * helper series and an optional subclass series. The range, cutoff, dark-theme and max-dot setters
 * are read only inside setup and drawLine, so they must be called before setData to take effect;
 * theme changes recolour the styles already built.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.client.ui.charts.styler.ChartStyler;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.PointStyle;
import com.shinobicontrols.charts.SeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;

import java.util.Calendar;
import java.util.SortedMap;
import java.util.TreeMap;

public class BaseActivityTrackerChartViewGroup extends FrameLayout implements ThemeChangeListener {

    /**
     * Used as both the outer and inner radius of the selected point that marks the maximum.
     */
    protected static final float CHART_SELECTED_DOT_SIZE = 1.7f;

    /**
     * Interpolated points inserted between each pair of neighbouring indices; setup samples the
     * curve at t = 0.1 * f for f = 1..10, so this count and that step only fit together at ten.
     */
    private static final int BEIZIER_POINT_COUNT = 10;

    /**
     * Alpha values for the top and bottom of the dark-theme area gradient: 0x96 is 150 of 255 and
     * 0x28 is 40.
     */
    private static final int DARK_THEME_UPPER_ALPHA = 0x96;
    private static final int DARK_THEME_LOWER_ALPHA = 0x28;

    /**
     * A colour resource id rather than a colour; light theme resolves it through
     * getResources().getColor, while setDarkTheme overwrites gradientStart with a colour int.
     */
    private final int GRAPH_AREA_GRADIENT_COLOR_START = R.color.activity_tracker_chart_gradient_white;
    private final int GRAPH_AREA_GRADIENT_COLOR_END = R.color.transparent;
    private final float CHART_LINE_WIDTH = 1.3f;

    /**
     * max is the largest value from the last setup; maxId is that value's slot in the output
     * sequence, counting interpolated and skipped slots, and drawLine uses it as the index of the
     * point to select.
     */
    private long max;
    private int maxId;
    private ChartView chartView;
    private ShinobiChart shinobiChart;
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    private LineSeries series;

    /**
     * setup walks the half-open index range [start, count); with the defaults that is 0..24, or 25
     * slots.
     */
    private int calendarInterpolationStart;
    private int calendarInterpolationCount = 25;

    /**
     * Total number of output slots from the last successful setup, including the ten reserved per
     * interpolated or skipped index.
     */
    private int pointCount;
    private boolean isDarkTheme;
    private boolean isToday;
    private int gradientStart;
    private LineSeriesStyle style;
    /**
     * Indices above this are not drawn unless dark theme is on for a day other than today; the
     * default of Integer.MAX_VALUE draws every index.
     */
    private int lastPointNbr = Integer.MAX_VALUE;
    private boolean showMaxDot = true;
    private SortedMap<Integer, Long> pointMap;
    protected boolean wasSyncedToday;
    private LineSeries additionalLineSeries;
    private LineSeries epsilonFixSeries;
    /**
     * White doubles as the "no colour applied yet" marker: themeChanged applies the new colour
     * directly instead of animating from white.
     */
    private int graphColor = Color.WHITE;
    private UserProfile userProfile;
    private PointStyle pointStyle;

    public BaseActivityTrackerChartViewGroup(Context context) {
        super(context);
        init();
    }

    public BaseActivityTrackerChartViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseActivityTrackerChartViewGroup(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers for theme changes, then attaches two number axes with every tick mark and label
     * hidden; ChartStyler is applied last so it styles the fully assembled chart. Subclasses can
     * override findChartView to supply the chart.
     */
    protected void init() {
        gradientStart = GRAPH_AREA_GRADIENT_COLOR_START;
        AdidasTheme.addThemeChangeListener(this);
        graphColor = AdidasTheme.accentColor;

        chartView = findChartView();
        // Raised above sibling views so nothing else in this layout draws over the chart.
        chartView.bringToFront();
        shinobiChart = chartView.getShinobiChart();
        xAxis = new NumberAxis();
        yAxis = new NumberAxis();
        shinobiChart.addXAxis(xAxis);
        shinobiChart.addYAxis(yAxis);
        shinobiChart.getXAxis().getStyle().getTickStyle().setMinorTicksShown(false);
        shinobiChart.getXAxis().getStyle().getTickStyle().setMajorTicksShown(false);
        shinobiChart.getXAxis().getStyle().getTickStyle().setLabelsShown(false);
        shinobiChart.getYAxis().getStyle().getTickStyle().setMinorTicksShown(false);
        shinobiChart.getYAxis().getStyle().getTickStyle().setMajorTicksShown(false);
        shinobiChart.getYAxis().getStyle().getTickStyle().setLabelsShown(false);

        ChartStyler.styleChart(shinobiChart, getResources());
    }

    protected ChartView findChartView() {
        return (ChartView) findViewById(R.id.activity_tracker_chart_view);
    }

    /**
     * Sets data that will be used to draw the graph.
     * 
     * @param pointMap
     *            the point map containing (index, value) pairs
     * @param wasSyncedToday
     *            whether data was synced today (used for displaying graph)
     */
    public void setData(SortedMap<Integer, Long> pointMap, boolean wasSyncedToday) {
        this.pointMap = pointMap;
        this.wasSyncedToday = wasSyncedToday;
        setup();
    }

    /**
     * Sets up the chart and populates it with data.
     * 
     * @return whether the chart setup was successful
     */
    protected boolean setup() {
        // With no data, a day already synced gets a single zero value at the current hour so a
        // flat line is drawn; otherwise the view is hidden and setup reports failure.
        if (pointMap == null || pointMap.isEmpty()) {
            if (wasSyncedToday) {
                pointMap = new TreeMap<Integer, Long>();
                Calendar cal = Calendar.getInstance();
                pointMap.put(cal.get(Calendar.HOUR_OF_DAY), 0L);

                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
                return false;
            }
        } else {
            setVisibility(VISIBLE);
        }

        // j counts output slots: each index adds one, plus ten when it is interpolated or skipped.
        // With start 0, count 25 and everything drawn, index 0 adds 1 and each later index adds
        // 11, so pointCount = 1 + 24 * 11 = 265.
        int j = 0;

        DataAdapter<Double, Float> dataAdapter = new SimpleDataAdapter<Double, Float>();

        DataPoint<Double, Float> prev = null;
        maxId = 0;
        max = 0;

        // Indices missing from the map are charted as zero.
        for (int i = calendarInterpolationStart; i < calendarInterpolationCount; i++) {

            Long value = 0L;

            if (pointMap.containsKey(i)) {
                value = pointMap.get(i);
            }

            DataPoint<Double, Float> hourPoint = new DataPoint<Double, Float>(Double.valueOf(i), Float.valueOf(value));

            // Interpolate when there is a previous point and either this index is within the
            // cutoff or dark theme is showing a day other than today.
            if (prev != null && (lastPointNbr >= i || (isDarkTheme && !isToday))) {

                for (int f = 1; f <= BEIZIER_POINT_COUNT; f++) {

                    // Both control points sit at the horizontal midpoint, one at the previous
                    // height and one at the current height, so the curve leaves and reaches each
                    // value level and eases between them.
                    double xdiff = (hourPoint.getX() - prev.getX()) / 2.0;

                    BezierPoint[] points = new BezierPoint[4];
                    // start point
                    points[0] = new BezierPoint(prev.getX(), prev.getY().floatValue());
                    // control point for start
                    points[1] = new BezierPoint(hourPoint.getX() - xdiff, prev.getY().floatValue());
                    // control point for end
                    points[2] = new BezierPoint(hourPoint.getX() - xdiff, hourPoint.getY().floatValue());
                    // end point
                    points[3] = new BezierPoint(hourPoint.getX(), hourPoint.getY().floatValue());
                    Bezier bezierCurve = new Bezier(points);

                    BezierPoint newPoint = bezierCurve.getValue(0.1 * f);
                    dataAdapter.add(new DataPoint<Double, Float>(newPoint.getX(), (float) newPoint.getY()));
                    j++;
                }
            } else if (lastPointNbr < i && (!isDarkTheme || isToday)) {
                j += BEIZIER_POINT_COUNT;
                hourPoint = null;
            }

            prev = hourPoint;

            if (hourPoint != null) {
                dataAdapter.add(hourPoint);
            }

            // The strict comparison keeps the earliest maximum, and maxId is taken before j++ so
            // it names the raw point's slot. With everything drawn from 0, a maximum at index 2
            // gets 1 + 11 + 10 = 22, the adapter position of that point.
            if (max < value) {
                max = value;
                maxId = j;
            }

            j++;
        }

        // The y range is set to 0..max only when the axis already has a default range and some
        // value is nonzero.
        if (yAxis.getDefaultRange() != null && max != 0) {
            yAxis.setDefaultRange(new NumberRange(0.0, (double) max));
        }

        // All values zero: hide unless synced today, in which case a fixed 0..100 range keeps the
        // flat line at the bottom.
        if (max == 0 && !wasSyncedToday) {
            setVisibility(GONE);
            return false;
        } else if (max == 0 && wasSyncedToday) {
            yAxis.setDefaultRange(new NumberRange(0.0, 100.0));
        }

        drawLine(dataAdapter, maxId);
        pointCount = j;
        return true;
    }

    /**
     * The max parameter is the adapter index of the point to select, while this.max is the largest
     * value.
     */
    private void drawLine(DataAdapter<Double, Float> dataAdapter, int max) {
        if (dataAdapter.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // Series from an earlier call are removed first, so repeated setData calls replace the
            // chart rather than stacking lines.
            if (series != null) {
                shinobiChart.removeSeries(series);
            }

            if (additionalLineSeries != null) {
                shinobiChart.removeSeries(additionalLineSeries);
            }

            if (epsilonFixSeries != null) {
                shinobiChart.removeSeries(epsilonFixSeries);
            }

            series = new LineSeries();
            // The x range always spans the full index range, so points dropped past the cutoff
            // leave empty space on the right.
            xAxis.setDefaultRange(new NumberRange((double) calendarInterpolationStart, calendarInterpolationCount - 1.0));
            style = new LineSeriesStyle();

            pointStyle = new PointStyle();
            pointStyle.setColor(graphColor);
            pointStyle.setInnerColor(graphColor);
            pointStyle.setRadius(CHART_SELECTED_DOT_SIZE);
            pointStyle.setInnerRadius(CHART_SELECTED_DOT_SIZE);
            pointStyle.setPointsShown(true);
            style.setSelectedPointStyle(pointStyle);
            style.setLineWidth(CHART_LINE_WIDTH);
            style.setAreaLineWidth(CHART_LINE_WIDTH);
            style.setLineColor(graphColor);
            style.setAreaLineColor(graphColor);
            style.setFillStyle(SeriesStyle.FillStyle.GRADIENT);

            // Dark theme fades gradientStart from alpha 150 down to alpha 40; light theme fades
            // the resource colour down to transparent.
            if (isDarkTheme) {
                style.setAreaColor(Color.argb(DARK_THEME_UPPER_ALPHA, Color.red(gradientStart),
                        Color.green(gradientStart), Color.blue(gradientStart)));

                style.setAreaColorGradient(Color.argb(DARK_THEME_LOWER_ALPHA, Color.red(gradientStart),
                        Color.green(gradientStart), Color.blue(gradientStart)));
            } else {
                style.setAreaColor(getResources().getColor(gradientStart));
                style.setAreaColorGradient(getResources().getColor(R.color.transparent));
            }

            series.setDataAdapter(dataAdapter);

            // A zero-width series holding one point at the origin; it is kept in epsilonFixSeries
            // so the next drawLine can remove it.
            LineSeries linePlot = new LineSeries();
            LineSeriesStyle epsilonFixStyle = new LineSeriesStyle();
            epsilonFixStyle.setLineWidth(0.0f);
            linePlot.setStyle(epsilonFixStyle);

            DataAdapter<Float, Float> epsilonFixAdapter = new SimpleDataAdapter<Float, Float>();
            epsilonFixAdapter.add(new DataPoint<Float, Float>(0f, 0f));
            linePlot.setDataAdapter(epsilonFixAdapter);
            shinobiChart.addSeries(linePlot);
            epsilonFixSeries = linePlot;

            series.setStyle(style);

            // The subclass hook receives the x of the first and last drawn points; it is added
            // before the main series, so the main series is added last.
            additionalLineSeries = getAdditionalLineSeries(dataAdapter.get(0).getX(), dataAdapter.get(dataAdapter.size() - 1).getX());

            if(additionalLineSeries != null) {
                shinobiChart.addSeries(additionalLineSeries);
            }

            shinobiChart.addSeries(series);

            // Selects the maximum's point with single selection, so it is drawn with pointStyle;
            // nothing is selected when every value is zero.
            if (showMaxDot && this.max != 0) {
                shinobiChart.setSeriesSelectionSingle(true);
                series.setPointSelected(true, max);
            }
            shinobiChart.redrawChart();
        }
    }

    /**
     * Hook for subclasses; returning null adds no extra series.
     */
    protected LineSeries getAdditionalLineSeries(Double firstPoint, Double lastPoint) {
        return null;
    }

    protected long getMax() {
        return max;
    }

    public int getMaxId() {
        return maxId;
    }

    public int getPointCount() {
        return pointCount;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public void setCalendarInterpolationCount(int calendarInterpolationCount) {
        this.calendarInterpolationCount = calendarInterpolationCount;
    }

    public int getCalendarInterpolationCount() {
        return calendarInterpolationCount;
    }

    public BaseActivityTrackerChartViewGroup setCalendarInterpolationStart(int calendarInterpolationStart) {
        this.calendarInterpolationStart = calendarInterpolationStart;
        return this;
    }

    public void setShowMaxDot(boolean showMaxDot) {
        this.showMaxDot = showMaxDot;
    }

    /**
     * The first argument pads the y axis and the second pads the x axis; setRangePaddingLow takes
     * the same order.
     */
    public void setRangePaddingHigh(double padding, double paddingX) {
        xAxis.setRangePaddingHigh(paddingX);
        yAxis.setRangePaddingHigh(padding);
    }

    public void setRangePaddingLow(double padding, double paddingX) {
        xAxis.setRangePaddingLow(paddingX);
        yAxis.setRangePaddingLow(padding);
    }

    /**
     * The previous colour is animated to the new accent colour through intermediate colours unless
     * the previous colour is white, in which case the new colour is applied at once.
     */
    @Override
    public void themeChanged() {
        final int oldColor = graphColor;
        graphColor = AdidasTheme.accentColor;
        if (oldColor != Color.WHITE) {
            new ColorValueAnimator(oldColor, graphColor, getResources().getInteger(R.integer.theme_transition_animation_duration)) {
                @Override
                protected void changeColor(int color) {
                    reColorChart(color);
                }
            }.start();
        } else {
            reColorChart(graphColor);
        }
    }

    /**
     * Does nothing until drawLine has built pointStyle and style. In light theme only the line and
     * point colours change, because the area colours come from resources.
     */
    private void reColorChart(int color) {
        if (pointStyle != null) {
            pointStyle.setColor(color);
            pointStyle.setInnerColor(color);
            style.setLineColor(color);
            style.setAreaLineColor(color);
            if (isDarkTheme) {
                style.setAreaColor(Color.argb(DARK_THEME_UPPER_ALPHA, Color.red(color), Color.green(color),
                        Color.blue(color)));
                style.setAreaColorGradient(Color.argb(DARK_THEME_LOWER_ALPHA, Color.red(color), Color.green(color),
                        Color.blue(color)));
            }
            shinobiChart.redrawChart();
        }
    }

    public void runAnimation() {
        // no animation by default
    }

    /**
     * These forward lifecycle events to the chart view and do nothing when no chart view was
     * found.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (chartView != null) {
            chartView.onCreate(savedInstanceState);
        }
    }

    public void onPause() {
        if (chartView != null) {
            chartView.onPause();
        }
    }

    public void onResume() {
        if (chartView != null) {
            chartView.onResume();
        }
    }

    public void onDestroy() {
        if (chartView != null) {
            chartView.onDestroy();
        }

    }

    public ChartView getChartView() {
        return chartView;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Read only in setup, so it must be set before setData.
     */
    public void setLastPointNbr(int lastPointNbr) {
        this.lastPointNbr = lastPointNbr;
    }

    /**
     * Despite the parameter name, this always switches dark mode on; the flag only records whether
     * the day is today. The accent colour is captured here as the gradient base.
     */
    public void setDarkTheme(boolean isToday) {
        this.isToday = isToday;
        isDarkTheme = true;
        gradientStart = AdidasTheme.accentColor;
    }

    /**
     * A small label whose left margin is shifted by half its width, forward or backward, unless it
     * lies within start positions of the first index or within end positions of maxIndex. With
     * start = end = 2 and maxIndex 10, only indices 3 to 7 shift.
     */
    protected class DayTextView extends AdidasNewTextView {
        private int maxIndex;
        private int index;
        private boolean forward;

        private int start = 2;
        private int end = 2;

        private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        public DayTextView(Context context) {
            super(context);
            setLayoutParams(layoutParams);
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.activity_tracker_text_size_tiny));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            if (index > getStart() && maxIndex - index > getEnd()) {
                if (isForward()) {
                    layoutParams.setMargins(w / 2, 0, 0, 0);
                } else {
                    layoutParams.setMargins(-w / 2, 0, 0, 0);
                }
            }
        }

        public void setMaxIndex(int maxIndex) {
            this.maxIndex = maxIndex;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getMaxIndex() {
            return maxIndex;
        }

        public int getIndex() {
            return index;
        }

        public boolean isForward() {
            return forward;
        }

        public void setForward(boolean forward) {
            this.forward = forward;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }

    /**
     * An image whose top margin is defaultPadding minus half its height, which centres it on the
     * defaultPadding line. It does nothing until a spacer view is set and needs LinearLayout
     * layout params.
     */
    protected class MoveImageView extends ImageView {
        private double defaultPadding;
        private View spacerView;

        public MoveImageView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            reposition(h);
        }

        private void reposition(int h) {
            if (spacerView != null) {
                // -h / 2 is integer division before the round, so odd heights truncate toward
                // zero; an offset larger than the spacer's height is dropped to zero.
                int offset = Math.round(-h / 2);
                if (Math.abs(offset) > spacerView.getHeight()) {
                    offset = 0;
                }
                ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, (int) defaultPadding + offset, 0, 0);
            }
        }

        public void setDefaultPadding(double defaultPadding) {
            this.defaultPadding = defaultPadding;
            reposition(getHeight());
        }

        public void setSpacerView(View spacerView) {
            this.spacerView = spacerView;
        }
    }
}
