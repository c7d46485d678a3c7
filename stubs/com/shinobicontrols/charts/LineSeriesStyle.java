// Stand-in for ShinobiControls charts' LineSeriesStyle (commercial chart renderer, not on Maven
// Central): line and area colours and widths of a line series, and its selected point style.
package com.shinobicontrols.charts;

public class LineSeriesStyle extends SeriesStyle {

    private int lineColor;
    private float lineWidth = 1f;
    private boolean lineShown = true;
    private int areaColor;
    private int areaColorGradient;
    private int areaLineColor;
    private float areaLineWidth;
    private PointStyle selectedPointStyle = new PointStyle();

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineShown(boolean lineShown) {
        this.lineShown = lineShown;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaColorGradient(int areaColorGradient) {
        this.areaColorGradient = areaColorGradient;
    }

    public void setAreaLineColor(int areaLineColor) {
        this.areaLineColor = areaLineColor;
    }

    public void setAreaLineWidth(float areaLineWidth) {
        this.areaLineWidth = areaLineWidth;
    }

    public void setSelectedPointStyle(PointStyle selectedPointStyle) {
        this.selectedPointStyle = selectedPointStyle;
    }
}
