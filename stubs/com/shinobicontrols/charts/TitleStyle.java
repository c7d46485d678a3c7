// Stand-in for ShinobiControls charts' TitleStyle (commercial chart renderer, not on Maven Central):
// text colour, size, typeface, margin and position of an axis title.
package com.shinobicontrols.charts;

import android.graphics.Typeface;

public class TitleStyle {

    private int textColor;
    private float textSize;
    private Typeface typeface;
    private float margin;
    private Title.Position position = Title.Position.CENTER;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setPosition(Title.Position position) {
        this.position = position;
    }
}
