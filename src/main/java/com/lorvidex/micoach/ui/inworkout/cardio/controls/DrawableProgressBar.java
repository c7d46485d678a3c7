/*
 * Draws a vertical progress bar that fills from the bottom: a background image with a tinted
 * progress image laid over it. The progress bitmap is decoded once for each resource id. Each
 * setProgress call crops the bottom part of that bitmap to the requested fraction and shows the
 * crop in the bottom-aligned image view. setProgressDrawableResId must be called before
 * setProgress; until then the progress image stays empty.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.ColorFilteredImageView;
import com.lorvidex.utils.UtilsMath;

/**
 * classic progress bar that consist of background drawable and progress image.
 */
public class DrawableProgressBar extends FrameLayout {
	private ColorFilteredImageView ivBackground;
	/**
	 * Bottom gravity keeps the cropped, shorter bitmap aligned with the bottom of the background,
	 * so the bar grows upward.
	 */
	private ColorFilteredImageView ivProgress;
	private int originalWidth;
	private int originalHeight;
	private Bitmap progressSourceImage;
	@DrawableRes
	private int progressDrawableResId;
	@DrawableRes
	private int backgroundResId;

	public DrawableProgressBar(Context context) {
		this(context, null);
	}

	public DrawableProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivBackground = new ColorFilteredImageView(context);
		ivBackground.setLayoutParams(params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM; // position progress image at bottom
		ivProgress = new ColorFilteredImageView(context);
		ivProgress.setLayoutParams(params);
		ivProgress.setColorFilter(UIHelper.getColor(context, R.color.theme_accent));

		addView(ivBackground);
		addView(ivProgress);
	}

	/**
	 * set the proper progress
	 * @param progress from 0 (empty) to 1 (full)
	 */
	public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
		progress = UtilsMath.constrain(progress, 0f, 1f);
		// Rows above cutOffY are dropped; for example, progress 0.25 with a 200 px image gives
		// cutOffY 150 and a crop of the bottom 50 rows.
		int cutOffY = (int)((1f - progress) * originalHeight);
		int cropHeight = originalHeight - cutOffY;
		Bitmap currentDrawable = null;
		// At progress 0, or with no bitmap loaded yet, cropHeight is 0 and the image view is given
		// null, which clears it.
		if (cropHeight > 0) {
			currentDrawable =  Bitmap.createBitmap(progressSourceImage, 0, cutOffY, originalWidth, cropHeight);
		}
		ivProgress.setImageBitmap(currentDrawable);
	}

	public void setBackgroundImageResId(@DrawableRes int drawableResId) {
		if (backgroundResId != drawableResId) {
			backgroundResId = drawableResId;
			ivBackground.setImageResource(drawableResId);
		}
	}

	public void setProgressDrawableResId(@DrawableRes int drawableResId) {
		// The bitmap is decoded only when the id changes; the field starts at 0, so passing 0
		// first changes nothing.
		if (progressDrawableResId != drawableResId) {
			progressDrawableResId = drawableResId;
			progressSourceImage = BitmapFactory.decodeResource(getResources(), drawableResId);
			originalHeight = progressSourceImage.getHeight();
			originalWidth = progressSourceImage.getWidth();
		}
	}

	public void setProgressColor(@ColorInt int color) {
		ivProgress.setColorFilter(color);
	}
}
