/*
 * Draws a bitmap inside the drawable's bounds shrunk by padding, as an oval, or in one case as a
 * rectangle. onBoundsChange rebuilds the shader matrix from the unpadded bounds, then stores the
 * padded rectangle that draw uses. With scaleToFit the bitmap fills and is cropped to that area;
 * without it the bitmap is centered, shrunk only if too large. When the bitmap is smaller than the
 * area in either dimension, it is drawn as a rectangle instead of an oval.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Drawable for drawing ovals. Can use circular bitmap as pattern and/or
 * rectangular bitmap as pattern by specifying boolean flag of <code>scaleToFit</code>
 */
@Deprecated
public class OvalImageDrawable extends Drawable {
	/**
	 * Padded drawing area, set in onBoundsChange; it stays empty until bounds are first set.
	 */
	protected final RectF mRectF;
	/**
	 * Scratch rectangle reused by draw to avoid allocating on each frame.
	 */
	private final RectF mRectFScaled;
	private final Paint mPaint;
	private final Matrix matrix;
	private final BitmapShader shader;
	/**
	 * Not final: setScaleToFit can switch the mode after construction.
	 */
	private boolean scaleToFit;
	private final int mBitmapWidth;
	private final int mBitmapHeight;
	private final int padding;

	public OvalImageDrawable(Bitmap bitmap, int padding, boolean scaleToFit) {
		this.padding = padding;
		this.scaleToFit = scaleToFit;
		mRectF = new RectF();
		mRectFScaled = new RectF();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		matrix = new Matrix();
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		mPaint.setShader(shader);
		mBitmapWidth = bitmap.getWidth();
		mBitmapHeight = bitmap.getHeight();
	}

	public void setScaleToFit(boolean scaleToFit) {
		this.scaleToFit = scaleToFit;
		Rect bounds = new Rect(getBounds());
		// Grows the bounds back by padding to undo the shrink applied in onBoundsChange, so the
		// matrix is computed from the same size as on a bounds change.
		bounds.inset(-padding, -padding);
		setupMatrix(bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		if (scaleToFit) {
			canvas.drawOval(mRectF, mPaint);
		} else if ((mBitmapWidth < mRectF.width()) || (mBitmapHeight < mRectF.height())) {
			mRectFScaled.set(mRectF);

			float vMod = Math.max(0, (mRectFScaled.height() - mBitmapHeight) / 2f);
			mRectFScaled.top += vMod;
			mRectFScaled.bottom -= vMod;
			float hMod = Math.max(0, (mRectFScaled.width() - mBitmapWidth) / 2f);
			mRectFScaled.left += hMod;
			mRectFScaled.right -= hMod;

			// shrink the rectangle so its diagonal fits inside the bounds
			float diagonal = (float) Math.sqrt(Math.pow(mRectFScaled.width(), 2)
					+ Math.pow(mRectFScaled.height(), 2));
			float modifiedScale = Math.min(1f,
					Math.min(mRectF.height() / diagonal, mRectF.width() / diagonal));
			float horizontal = (mRectFScaled.width() - mRectFScaled.width() * modifiedScale) / 2f;
			float vertical = (mRectFScaled.height() - mRectFScaled.height() * modifiedScale) / 2f;

			mRectFScaled.top += vertical;
			mRectFScaled.bottom -= vertical;
			mRectFScaled.left += horizontal;
			mRectFScaled.right -= horizontal;

			canvas.drawRect(mRectFScaled, mPaint);
		} else {
			canvas.drawOval(mRectF, mPaint);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Must run before the padding is subtracted, because the in-place edits below change the
		// same Rect.
		setupMatrix(bounds);
		// The passed rectangle is shrunk in place.
		bounds.left += padding;
		bounds.top += padding;
		bounds.right -= padding;
		bounds.bottom -= padding;
		mRectF.set(bounds);
	}

	@Override
	public void setAlpha(int alpha) {
		if (mPaint.getAlpha() != alpha) {
			mPaint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because the area outside the oval is left unpainted.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the bitmap's own pixel size, regardless of padding or scaling.
		return mBitmapWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmapHeight;
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		mPaint.setFilterBitmap(filter);
		invalidateSelf();
	}

	public int getRadius() {
		// Half of the smaller side, truncated; a 101x80 area gives min(50.5, 40) = 40.
		float height = (mRectF.bottom - mRectF.top) / 2f;
		float width = (mRectF.right - mRectF.left) / 2f;

		return (int) Math.min(width, height);
	}

	private void setupMatrix(Rect bounds) {
		matrix.reset();
		float scale;
		float dx = 0;
		float dy = 0;

		int vheight = bounds.bottom - bounds.top;
		int vwidth = bounds.right - bounds.left;
		if (scaleToFit) {
			// Center-crop: the cross-multiplied ratio test picks the side that must fill the box.
			// Example: a 200x100 bitmap in 100x100 gives 20000 > 10000, so scale is 1 and dx is
			// -50, cropping 50 pixels from each side.
			if (mBitmapWidth * vheight > mBitmapHeight * vwidth) {
				scale = (float) vheight / (float) mBitmapHeight;
				dx = (vwidth - mBitmapWidth * scale) * 0.5f;
			} else {
				scale = (float) vwidth / (float) mBitmapWidth;
				dy = (vheight - mBitmapHeight * scale) * 0.5f;
			}
			matrix.setScale(scale, scale);
			matrix.postTranslate(Math.round(dx), Math.round(dy));
		} else {
			// center the bitmap, scaling it down only if it does not fit
			if (mBitmapWidth <= vwidth && mBitmapHeight <= vheight) {
				scale = 1.0f;
			} else {
				scale = Math.min((float) vwidth / (float) mBitmapWidth,
						(float) vheight / (float) mBitmapHeight);
			}

			dx = Math.round((vwidth - mBitmapWidth * scale) * 0.5f);
			dy = Math.round((vheight - mBitmapHeight * scale) * 0.5f);

			matrix.setScale(scale, scale);
			matrix.postTranslate(dx, dy);
		}
		shader.setLocalMatrix(matrix);
	}

}
