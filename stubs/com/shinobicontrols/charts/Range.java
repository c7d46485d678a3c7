// Stand-in for ShinobiControls charts' Range (commercial chart renderer, not on Maven Central):
// a span of axis values from a minimum to a maximum.
package com.shinobicontrols.charts;

public abstract class Range<T> {

    public abstract T getMinimum();

    public abstract T getMaximum();

    public abstract double getSpan();
}
