// Stand-in for ShinobiControls charts' NumberAxis (commercial chart renderer, not on Maven Central):
// a numeric axis; computes its data range from the series plotted on it and maps values to pixels.
package com.shinobicontrols.charts;

import android.graphics.Rect;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class NumberAxis extends Axis<Double, Double> {

    private NumberFormat labelFormat;
    private List<Double> majorTickMarkValues = new ArrayList<Double>();

    public void setLabelFormat(NumberFormat labelFormat) {
        this.labelFormat = labelFormat;
    }

    public void setMajorTickMarkValues(List<Double> values) {
        this.majorTickMarkValues = values;
    }

    public List<Double> getMajorTickMarkValues() {
        return majorTickMarkValues;
    }

    /**
     * The default range if one is set; else the extent of the plotted data widened by the range
     * padding; with no data, the unbounded range -infinity..+infinity.
     */
    @Override
    public NumberRange getVisibleRange() {
        if (getDefaultRange() != null) {
            return (NumberRange) getDefaultRange();
        }
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (Series<?> s : plottedSeries()) {
            if (s.getDataAdapter() == null) {
                continue;
            }
            boolean useX = s.xAxis == this;
            for (Data<?, ?> d : s.getDataAdapter().getDataPoints()) {
                if (d == null) {
                    continue;
                }
                Object value = useX ? d.getX() : d.getY();
                if (value instanceof Number) {
                    double v = ((Number) value).doubleValue();
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        if (min > max) {
            return new NumberRange(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        }
        if (rangePaddingLow != null) {
            min -= rangePaddingLow;
        }
        if (rangePaddingHigh != null) {
            max += rangePaddingHigh;
        }
        return new NumberRange(min, max);
    }

    @Override
    public boolean requestCurrentDisplayedRange(Double minimum, Double maximum, boolean animate, boolean bounceAtLimits) {
        requestedRange = new NumberRange(minimum, maximum);
        if (chart != null) {
            chart.redrawChart();
        }
        return true;
    }

    /**
     * The pixel position, within the chart's plot area, of the given value on this axis: from the
     * bottom up for a y axis, from the left for an x axis.
     */
    public float getPixelValueForUserValue(double value) {
        Rect plot = chart != null ? chart.getPlotAreaRect() : new Rect();
        NumberRange range = (NumberRange) getCurrentDisplayedRange();
        double fraction = (value - range.getMinimum()) / range.getSpan();
        if (vertical) {
            return (float) (plot.bottom - fraction * plot.height());
        }
        return (float) (plot.left + fraction * plot.width());
    }
}
