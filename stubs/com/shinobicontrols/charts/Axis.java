// Stand-in for ShinobiControls charts' Axis (commercial chart renderer, not on Maven Central):
// an axis with its title, style, default range, padding and the displayed range asked for.
package com.shinobicontrols.charts;

import java.util.ArrayList;
import java.util.List;

public abstract class Axis<T, U> {

    public enum Position {
        NORMAL, REVERSE
    }

    private final AxisStyle style = new AxisStyle();
    private String title;
    private Position position = Position.NORMAL;
    private boolean panningOutOfMaxRange;
    private TickMark.ClippingMode tickMarkClippingModeHigh;
    private TickMark.ClippingMode tickMarkClippingModeLow;
    private Float width;
    private Range<T> defaultRange;
    U rangePaddingLow;
    U rangePaddingHigh;
    Range<T> requestedRange;
    BasicChart chart;
    boolean vertical;

    public AxisStyle getStyle() {
        return style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void allowPanningOutOfMaxRange(boolean allow) {
        this.panningOutOfMaxRange = allow;
    }

    public void setTickMarkClippingModeHigh(TickMark.ClippingMode mode) {
        this.tickMarkClippingModeHigh = mode;
    }

    public void setTickMarkClippingModeLow(TickMark.ClippingMode mode) {
        this.tickMarkClippingModeLow = mode;
    }

    /**
     * A fixed width for the axis, or null to let the chart size it.
     */
    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getWidth() {
        return width;
    }

    public Range<T> getDefaultRange() {
        return defaultRange;
    }

    public void setDefaultRange(Range<T> defaultRange) {
        this.defaultRange = defaultRange;
    }

    public void setRangePaddingLow(U padding) {
        this.rangePaddingLow = padding;
    }

    public void setRangePaddingHigh(U padding) {
        this.rangePaddingHigh = padding;
    }

    /**
     * The range that shows all the data of the series plotted on this axis.
     */
    public abstract Range<T> getVisibleRange();

    /**
     * The range the axis shows now: the one last requested, else the visible range.
     */
    public Range<T> getCurrentDisplayedRange() {
        return requestedRange != null ? requestedRange : getVisibleRange();
    }

    public abstract boolean requestCurrentDisplayedRange(U minimum, U maximum, boolean animate, boolean bounceAtLimits);

    /**
     * The series of the chart that use this axis as their x (or y) axis.
     */
    List<Series<?>> plottedSeries() {
        List<Series<?>> result = new ArrayList<Series<?>>();
        if (chart != null) {
            for (Series<?> s : chart.getSeries()) {
                if (s.xAxis == this || s.yAxis == this) {
                    result.add(s);
                }
            }
        }
        return result;
    }
}
