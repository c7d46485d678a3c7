// Stand-in for ShinobiControls charts' ChartStyle (commercial chart renderer, not on Maven Central):
// background colours of the chart, its canvas and its plot area.
package com.shinobicontrols.charts;

public class ChartStyle {

    private int backgroundColor;
    private int canvasBackgroundColor;
    private int plotAreaBackgroundColor;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    public void setCanvasBackgroundColor(int canvasBackgroundColor) {
        this.canvasBackgroundColor = canvasBackgroundColor;
    }

    public void setPlotAreaBackgroundColor(int plotAreaBackgroundColor) {
        this.plotAreaBackgroundColor = plotAreaBackgroundColor;
    }
}
