// Stand-in for ShinobiControls charts' LineSeries (commercial chart renderer, not on Maven Central):
// a line series with a fill baseline and selectable points.
package com.shinobicontrols.charts;

import java.util.Set;
import java.util.TreeSet;

public class LineSeries extends Series<LineSeriesStyle> {

    private Number baseline = 0;
    private final Set<Integer> selectedPoints = new TreeSet<Integer>();

    public LineSeries() {
        super(new LineSeriesStyle(), new LineSeriesStyle());
    }

    public void setBaseline(Number baseline) {
        this.baseline = baseline;
    }

    public Number getBaseline() {
        return baseline;
    }

    /**
     * Selects or deselects the data point at the given index of the series' data adapter.
     */
    public void setPointSelected(boolean selected, int index) {
        if (selected) {
            selectedPoints.add(index);
        } else {
            selectedPoints.remove(index);
        }
        onDataChanged();
    }

    public boolean isPointSelected(int index) {
        return selectedPoints.contains(index);
    }
}
