/*
 * Draws up to four solid border strips inside its bounds, following a BorderDrawableParams for the
 * sides, width, colour and insets. The bounds are first shrunk by the insets, and each strip is
 * laid along one edge of that inner rectangle, with strips overlapping at the corners.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.ui.UIHelper;

public class LineBorderDrawable extends Drawable {

  private Paint linePaint;
  /**
   * Read on every draw, so width, side flags and insets changed on the shared object take effect
   * at the next redraw; the colour is copied into the paint once, in the constructor.
   */
  private BorderDrawableParams params;

  public LineBorderDrawable(BorderDrawableParams params) {
    this.params = params;
    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setStyle(Paint.Style.FILL);
    linePaint.setColor(params.getBorderColor());
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    Rect originalRect = getBounds();
    RectF paddings = params.getMargins();
    // Example: bounds 0,0,100,50 with a left inset of 10 and a bottom inset of 5 give the inner
    // rectangle 10,0,100,45, and a left border of width 2 then covers x from 10 to 12.
    RectF rect = new RectF(originalRect.left + paddings.left,
                           originalRect.top + paddings.top,
                           originalRect.right - paddings.right,
                           originalRect.bottom - paddings.bottom);
    float lineW = params.getBorderWidth();
    if (params.drawLeftBorder()) {
      canvas.drawRect(rect.left, rect.top, rect.left + lineW, rect.bottom, linePaint);
    }
    if (params.drawTopBorder()) {
      canvas.drawRect(rect.left, rect.top, rect.right, rect.top + lineW, linePaint);
    }
    if (params.drawRightBorder()) {
      canvas.drawRect(rect.right - lineW, rect.top, rect.right, rect.bottom, linePaint);
    }
    if (params.drawBottomBorder()) {
      canvas.drawRect(rect.left, rect.bottom - lineW , rect.right, rect.bottom, linePaint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    // Converts alpha from 0..255 to a 0..1 fraction (128 gives about 0.5), passes it to
    // UIHelper.adjustAlpha, and stores the resulting colour in the paint.
    linePaint.setColor(UIHelper.adjustAlpha(linePaint.getColor(), ((float) alpha) / 255f));
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override
  public int getOpacity() {
    // Derived from the paint colour's alpha: 0 reports transparent, 255 reports opaque, and any
    // other value reports translucent.
    int alpha = Color.alpha(linePaint.getColor());
    if (alpha == 0) {
      return PixelFormat.TRANSPARENT;
    }
    if (alpha == 255) {
      return PixelFormat.OPAQUE;
    }
    return PixelFormat.TRANSLUCENT;
  }
}
