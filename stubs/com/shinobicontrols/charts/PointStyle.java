// Stand-in for ShinobiControls charts' PointStyle (commercial chart renderer, not on Maven Central):
// how the data points of a series are marked.
package com.shinobicontrols.charts;

public class PointStyle {

    private int color;
    private int innerColor;
    private float radius;
    private float innerRadius;
    private boolean pointsShown;

    public void setColor(int color) {
        this.color = color;
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setPointsShown(boolean pointsShown) {
        this.pointsShown = pointsShown;
    }
}
