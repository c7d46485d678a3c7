/*
 * Draws a map marker: a bitmap clipped to a circle of targetBitmapSize, either laid over a filled
 * accent-colored disc when flagged as a default image or ringed by an accent-colored stroke
 * otherwise. The constructor fixes the intrinsic size and computes the circle rectangles first,
 * then builds the bitmap shader, whose scale and offset come from those rectangles. setAccentColor
 * recolors ring and disc together, and getAnchor returns the center point of the marker.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Marker drawable for map.
 */
public class MapUserMarkerDrawable extends ShapeDrawable {

	/**
	 * One shared array is returned to every caller of getAnchor.
	 */
	private static final float[] ANCHOR = new float[] { 0.5F, 0.5F };

	private final RectF bitmapRectF;
	private final Paint bitmapPaint;
	private final RectF bitmapStrokeRectF;
	private final Paint bitmapStrokePaint;
	private final Paint circlePaint;

	/**
	 * Chooses in draw between the disc background and the stroke ring; it is false until
	 * setIsDefaultImage is called.
	 */
	private boolean isDefaultImage;
	private final int targetBitmapSize;
	private final float strokeWidth;

	public MapUserMarkerDrawable(Bitmap bitmap, int drawableWidth, int drawableHeight,
			int targetBitmapSize, float bitmapStrokeWidth) {
		super(new RectShape());
		setIntrinsicWidth(drawableWidth);
		setIntrinsicHeight(drawableHeight);
		this.targetBitmapSize = targetBitmapSize;
		this.strokeWidth = bitmapStrokeWidth;
		bitmapRectF = new RectF();
		bitmapStrokeRectF = new RectF();
		bitmapStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

		// Must precede setupBitmapShader, which reads bitmapRectF; with the rectangle still empty
		// the shader would be fitted to zero size.
		setupBounds();
		setupBitmapShader(bitmapPaint, bitmap);

		bitmapStrokePaint.setStyle(Paint.Style.STROKE);
		bitmapStrokePaint.setStrokeWidth(bitmapStrokeWidth);

		circlePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Keeps the bitmap at natural size when it fits the circle box, otherwise shrinks it
	 * proportionally, then centers it. Example: target 100 and a 200x100 bitmap give scale
	 * min(0.5, 1) = 0.5, a 100x50 image, dx 0 and dy 25.
	 */
	private void setupBitmapShader(Paint bitmapPaint, Bitmap bitmap) {
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		float scale;
		float dx = 0;
		float dy = 0;

		int vheight = Math.round(this.bitmapRectF.bottom - this.bitmapRectF.top);
		int vwidth = Math.round(this.bitmapRectF.right - this.bitmapRectF.left);
		int mBitmapWidth = bitmap.getWidth();
		int mBitmapHeight = bitmap.getHeight();
		// Small bitmaps are never enlarged. A 40x40 bitmap in a 100 box stays 40x40 at offset 30,
		// and CLAMP extends its edge pixels over the rest of the circle.
		if (mBitmapWidth <= vwidth && mBitmapHeight <= vheight) {
			scale = 1.0f;
		} else {
			scale = Math.min((float) vwidth / (float) mBitmapWidth, (float) vheight
					/ (float) mBitmapHeight);
		}

		dx = Math.round((vwidth - mBitmapWidth * scale) * 0.5f);
		dy = Math.round((vheight - mBitmapHeight * scale) * 0.5f);

		matrix.setScale(scale, scale);
		matrix.postTranslate(dx, dy);
		shader.setLocalMatrix(matrix);

		bitmapPaint.setShader(shader);
	}

	/**
	 * Returns true and requests a redraw only when the color actually differs. The stroke paint's
	 * color is the reference, so both paints stay in sync.
	 */
	public boolean setAccentColor(int color) {
		boolean changed;
		if (bitmapStrokePaint.getColor() != color) {
			bitmapStrokePaint.setColor(color);
			circlePaint.setColor(color);
			changed = true;
			invalidateSelf();
		} else {
			changed = false;
		}
		return changed;
	}

	/**
	 * No redraw is requested; the flag takes effect on the next draw.
	 */
	public void setIsDefaultImage(boolean isDefaultImage) {
		this.isDefaultImage = isDefaultImage;
	}

	public float[] getAnchor() {
		return ANCHOR;
	}

	private void setupBounds() {
		// The ring is inset by half its width so the stroke stays inside the target box. With size
		// 100 and stroke 4 the ring path runs from 2 to 98, and its outer edge touches 0 and 100.
		float halfOfBitmapStroke = strokeWidth / 2;
		bitmapStrokeRectF.top = halfOfBitmapStroke;
		bitmapStrokeRectF.left = halfOfBitmapStroke;
		bitmapStrokeRectF.bottom = targetBitmapSize - halfOfBitmapStroke;
		bitmapStrokeRectF.right = targetBitmapSize - halfOfBitmapStroke;

		bitmapRectF.top = 0;
		bitmapRectF.left = 0;
		bitmapRectF.right = targetBitmapSize;
		bitmapRectF.bottom = targetBitmapSize;
	}

	@Override
	public void draw(Canvas canvas) {
		// The disc is drawn first so the bitmap circle paints over it.
		if (isDefaultImage) {
			canvas.drawOval(bitmapRectF, circlePaint);
		}

		// Both circles sit at the origin with the target size, independent of getBounds.
		canvas.drawOval(bitmapRectF, bitmapPaint);

		if (!isDefaultImage) {
			canvas.drawOval(bitmapStrokeRectF, bitmapStrokePaint);
		}
	}
}
