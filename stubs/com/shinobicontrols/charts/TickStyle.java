// Stand-in for ShinobiControls charts' TickStyle (commercial chart renderer, not on Maven Central):
// how tick marks and tick labels of an axis look and whether they are shown.
package com.shinobicontrols.charts;

import android.graphics.Typeface;

public class TickStyle {

    private int labelColor;
    private float labelTextSize;
    private Typeface labelTypeface;
    private float tickGap;
    private float lineLength;
    private boolean labelsShown = true;
    private boolean majorTicksShown = true;
    private boolean minorTicksShown = true;

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public void setLabelTypeface(Typeface labelTypeface) {
        this.labelTypeface = labelTypeface;
    }

    public void setTickGap(float tickGap) {
        this.tickGap = tickGap;
    }

    public void setLineLength(float lineLength) {
        this.lineLength = lineLength;
    }

    public void setLabelsShown(boolean labelsShown) {
        this.labelsShown = labelsShown;
    }

    public boolean areLabelsShown() {
        return labelsShown;
    }

    public void setMajorTicksShown(boolean majorTicksShown) {
        this.majorTicksShown = majorTicksShown;
    }

    public void setMinorTicksShown(boolean minorTicksShown) {
        this.minorTicksShown = minorTicksShown;
    }
}
