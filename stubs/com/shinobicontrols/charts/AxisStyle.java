// Stand-in for ShinobiControls charts' AxisStyle (commercial chart renderer, not on Maven Central):
// the axis line plus its tick, title and gridline styles.
package com.shinobicontrols.charts;

public class AxisStyle {

    private final TickStyle tickStyle = new TickStyle();
    private final TitleStyle titleStyle = new TitleStyle();
    private final GridlineStyle gridlineStyle = new GridlineStyle();
    private float lineWidth = 1f;
    private int lineColor;

    public TickStyle getTickStyle() {
        return tickStyle;
    }

    public TitleStyle getTitleStyle() {
        return titleStyle;
    }

    public GridlineStyle getGridlineStyle() {
        return gridlineStyle;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}
