// Stand-in for ShinobiControls charts' Annotation (commercial chart renderer, not on Maven Central):
// a band, box or view placed at data values on a pair of axes.
package com.shinobicontrols.charts;

import android.view.View;

public class Annotation {

    public enum Position {
        IN_FRONT_OF_DATA, BEHIND_DATA
    }

    private final AnnotationStyle style = new AnnotationStyle();
    private final Object xValue;
    private final Object yValue;
    private final Axis<?, ?> xAxis;
    private final Axis<?, ?> yAxis;
    private final View view;
    private Position position = Position.IN_FRONT_OF_DATA;

    Annotation(Object xValue, Object yValue, Axis<?, ?> xAxis, Axis<?, ?> yAxis, View view) {
        this.xValue = xValue;
        this.yValue = yValue;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.view = view;
    }

    public AnnotationStyle getStyle() {
        return style;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }

    /** The x value or range (a Range) the annotation covers; null for one spanning the axis. */
    public Object getXValue() {
        return xValue;
    }

    /** The y value or range (a Range) the annotation covers. */
    public Object getYValue() {
        return yValue;
    }

    public View getView() {
        return view;
    }
}
