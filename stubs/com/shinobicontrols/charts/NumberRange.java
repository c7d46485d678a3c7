// Stand-in for ShinobiControls charts' NumberRange (commercial chart renderer, not on Maven Central):
// a numeric axis range.
package com.shinobicontrols.charts;

public class NumberRange extends Range<Double> {

    private final Double minimum;
    private final Double maximum;

    public NumberRange(Double minimum, Double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public Double getMinimum() {
        return minimum;
    }

    @Override
    public Double getMaximum() {
        return maximum;
    }

    @Override
    public double getSpan() {
        return maximum - minimum;
    }

    @Override
    public String toString() {
        return "[" + minimum + ", " + maximum + "]";
    }
}
