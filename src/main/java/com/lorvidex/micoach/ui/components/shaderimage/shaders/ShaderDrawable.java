/*
 * Fixed-size drawable that passes its bitmap, the canvas and its bounds' width and height to a
 * CircleShader, and forwards border and background changes to that shader before asking its host
 * to redraw.
 */
package com.lorvidex.micoach.ui.components.shaderimage.shaders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable of a fixed size that draws its bitmap through a {@link CircleShader}.
 */
public class ShaderDrawable extends Drawable {

    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private final CircleShader shader;

    /**
     * The width and height only feed the intrinsic size; draw uses the current bounds, so a host
     * that sizes the drawable differently gets the circle fitted to those bounds.
     */
    public ShaderDrawable(Bitmap bitmap, int width, int height, CircleShader shader) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.shader = shader;
    }

    public void setBorderWidth(int borderWidth) {
        shader.setBorderWidth(borderWidth);
        invalidateSelf();
    }

    public void setBorderColor(int color) {
        shader.setBorderColor(color);
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        shader.setBackgroundColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        // CircleShader draws from (0, 0), so the canvas is moved to the bounds' top-left corner;
        // restoring to the saved count undoes the move for whatever the host draws next.
        int saveCount = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        shader.draw(canvas, bitmap, getBounds().width(), getBounds().height());
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
