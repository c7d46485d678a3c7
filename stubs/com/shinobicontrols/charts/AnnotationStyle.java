// Part of the ShinobiControls charts stand-in (commercial chart renderer, not on Maven Central):
// the style of an annotation (its background colour).
package com.shinobicontrols.charts;

public class AnnotationStyle {

    private int backgroundColor;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
