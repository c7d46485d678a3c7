// Stand-in for ShinobiControls charts' GridlineStyle (commercial chart renderer, not on Maven
// Central): whether and how the gridlines of an axis are drawn.
package com.shinobicontrols.charts;

public class GridlineStyle {

    private boolean gridlinesShown;
    private boolean gridlinesDashed;
    private float lineWidth;
    private float[] dashStyle;

    public void setGridlinesShown(boolean gridlinesShown) {
        this.gridlinesShown = gridlinesShown;
    }

    public void setGridlinesDashed(boolean gridlinesDashed) {
        this.gridlinesDashed = gridlinesDashed;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDashStyle(float[] dashStyle) {
        this.dashStyle = dashStyle;
    }
}
