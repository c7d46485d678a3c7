// Stand-in for ShinobiControls charts' SeriesStyle (commercial chart renderer, not on Maven Central):
// the base style of a series: how the area under it is filled.
package com.shinobicontrols.charts;

public abstract class SeriesStyle {

    public enum FillStyle {
        NONE, FLAT, GRADIENT
    }

    private FillStyle fillStyle = FillStyle.NONE;

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public FillStyle getFillStyle() {
        return fillStyle;
    }
}
