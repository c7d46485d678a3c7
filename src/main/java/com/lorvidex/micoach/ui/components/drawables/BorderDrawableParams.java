/*
 * Holds which sides of a border to draw, plus the line width, the colour and the insets. It is
 * filled in through the nested Builder and read by LineBorderDrawable. The params class itself
 * exposes only getters.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.RectF;
import android.support.annotation.ColorInt;

public class BorderDrawableParams {
  private boolean drawLeftBorder;
  private boolean drawTopBorder;
  private boolean drawRightBorder;
  private boolean drawBottomBorder;
  private float borderWidth;
  private int borderColor;
  /**
   * Per-side distances from the drawable bounds; each RectF field holds one side's inset, not a
   * coordinate.
   */
  private RectF margins;

  public boolean drawLeftBorder() {
    return drawLeftBorder;
  }

  public boolean drawTopBorder() {
    return drawTopBorder;
  }

  public boolean drawRightBorder() {
    return drawRightBorder;
  }

  public boolean drawBottomBorder() {
    return drawBottomBorder;
  }

  public float getBorderWidth() {
    return borderWidth;
  }

  public int getBorderColor() {
    return borderColor;
  }

  public RectF getMargins() {
    return margins;
  }

  public static class Builder {
    /**
     * Setters write directly into this one instance and build returns that same object, so setters
     * called after build still change it.
     */
    private BorderDrawableParams params;

    public Builder() {
      params = new BorderDrawableParams();
      // Starts with zero insets, so getMargins returns null only if setBorderPading is given null.
      params.margins = new RectF(0, 0, 0, 0);
    }

    public Builder setDrawLeftBorder(boolean drawLeftBorder) {
      params.drawLeftBorder = drawLeftBorder;
      return this;
    }

    public Builder setDrawTopBorder(boolean drawTopBorder) {
      params.drawTopBorder = drawTopBorder;
      return this;
    }

    public Builder setDrawRightBorder(boolean drawRightBorder) {
      params.drawRightBorder = drawRightBorder;
      return this;
    }

    public Builder setDrawBottomBorder(boolean drawBottomBorder) {
      params.drawBottomBorder = drawBottomBorder;
      return this;
    }

    public Builder setBorderWidth(float lineWidthPx) {
      params.borderWidth = lineWidthPx;
      return this;
    }

    public Builder setBorderColor(@ColorInt int borderColor) {
      params.borderColor = borderColor;
      return this;
    }

    public Builder setBorderPading(RectF paddings) {
      // Stores the caller's RectF reference, so later changes to that rectangle show up in these
      // params.
      params.margins = paddings;
      return this;
    }

    public BorderDrawableParams build() {
      return params;
    }
  }
}
