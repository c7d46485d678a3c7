package com.lorvidex.micoach.ui.components.shaderimage.shaders;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Draws a bitmap cut to a circle, over a filled background circle and inside a border ring.
 * The circle is the largest that fits the area; the bitmap fills the part inside the border,
 * cropped to its centre.
 */
public class CircleShader {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    private int borderWidth;

    public CircleShader() {
        borderPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    /**
     * Draws in the area from (0, 0) to (width, height); a null bitmap draws only the background
     * and border.
     */
    public void draw(Canvas canvas, Bitmap bitmap, int width, int height) {
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        if (Color.alpha(backgroundPaint.getColor()) != 0) {
            canvas.drawCircle(cx, cy, radius, backgroundPaint);
        }
        float innerRadius = radius - borderWidth;
        if (bitmap != null && innerRadius > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = Math.max(2 * innerRadius / bitmap.getWidth(), 2 * innerRadius / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, innerRadius, bitmapPaint);
        }
        if (borderWidth > 0 && Color.alpha(borderPaint.getColor()) != 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
