/*
 * Shows a bitmap cropped to an oval by wrapping it in an OvalImageDrawable, always with scale type
 * FIT_XY, and sizes that image to a square whose side comes from the measured dimensions. Bitmaps
 * passed in directly or inside a BitmapDrawable are wrapped in a new OvalImageDrawable built from
 * the current mask padding and scale-to-fit flag. When a click listener is set, a circular ripple
 * sized to the measured view is installed as the foreground. It is rebuilt when the measured size
 * changes and removed when the listener is cleared.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.CircleShapeDrawable;
import com.lorvidex.micoach.ui.components.drawables.OvalImageDrawable;

/**
 * {@link ImageView} for displaying an {@link android.graphics.drawable.shapes.OvalShape} image. Image will be cropped to
 * fill ImageView wrapping an {@link android.graphics.drawable.shapes.OvalShape}.
 * 
 */
public class CircleImageView extends AdidasImageView {
	/**
	 * Drawable currently shown, kept so setScaleToFit can update it in place; null until a bitmap
	 * has been set.
	 */
	private OvalImageDrawable ovalDrawable;

	/**
	 * Last measured size, compared in onMeasure to detect a size change and reused by
	 * setOnClickListener.
	 */
	private int measuredHeight;
	private int measuredWidth;

	// Flag indicating that the view has an OnClickListener registered
	private boolean hasOnClickListener = false;

	/**
	 * Passed to every OvalImageDrawable created later; setScaleToFit also pushes it to the current
	 * one.
	 */
	private boolean scaleToFit = true;

	// Padding between view tile and inner oval drawable
	private int maskPadding;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must be FIT_XY, since setScaleType below rejects every other type with an
		// IllegalStateException.
		setScaleType(ScaleType.FIT_XY);

		// Reads the mask padding from the first attribute of the CircleImageView styleable,
		// defaulting to 0 pixels, and recycles the array right after.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		maskPadding = ta.getDimensionPixelSize(0, 0);
		ta.recycle();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if(scaleType != ScaleType.FIT_XY) {
			// The priority is scaling the image so it fills the ImageView bounds
			throw new IllegalStateException("Only scale type FIT_XY is supported");
		}
		super.setScaleType(scaleType);
	}

	public void setScaleToFit(boolean scaleToFit) {
		this.scaleToFit = scaleToFit;

		if(ovalDrawable != null) {
			ovalDrawable.setScaleToFit(scaleToFit);
		}
	}

	/**
	 * Affects only drawables created after this call; the current ovalDrawable keeps the padding
	 * it was built with.
	 */
	public void setMaskPadding(int padding) {
		maskPadding = padding;
	}

	/**
	 * Does nothing; the image dimensions are set from onMeasure instead.
	 */
	@Override
	protected void onMeasureImageView() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int oldWidth = measuredWidth;
		int oldHeight = measuredHeight;
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		// Rebuilds the ripple only when a listener exists and the size changed, because the circle
		// drawables are built for fixed pixel dimensions.
		if (hasOnClickListener && (oldWidth != measuredWidth || oldHeight != measuredHeight)) {
			createPressEffect(measuredWidth, measuredHeight);
		}
		int dimen;

		// Picks the square side: a zero dimension falls back to the other one, otherwise the
		// smaller wins. Example: 200 by 150 gives 150, 0 by 120 gives 120, and 0 by 0 gives 0.
		if (measuredWidth == 0 && measuredHeight != 0) {
			dimen = measuredHeight;
		} else if (measuredWidth != 0 && measuredHeight == 0) {

			dimen = measuredWidth;
		} else {
			dimen = Math.min(measuredWidth, measuredHeight);
		}

		setImageDimensions(dimen, dimen);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only a BitmapDrawable holding a non-null bitmap reaches the parent; null and other
		// drawable types are not passed on.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable d = (BitmapDrawable) drawable;
			Bitmap bm = d.getBitmap();
			if (bm != null) {
				ovalDrawable = new OvalImageDrawable(bm, maskPadding, scaleToFit);
				super.setImageDrawable(ovalDrawable);
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Loads the same resource as a drawable so that a bitmap resource gets wrapped in the oval
		// drawable.
		Drawable drawable = UIHelper.getDrawable(getContext(), resId);
		setImageDrawable(drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		ovalDrawable = new OvalImageDrawable(bm, maskPadding, scaleToFit);
		super.setImageDrawable(ovalDrawable);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);

		hasOnClickListener = (l != null);
		// Uses the last measured size. Before the first measure both sizes are 0, so the press
		// effect is built by onMeasure instead.
		createPressEffect(measuredWidth, measuredHeight);
	}

	private void createPressEffect(int width, int height) {
		Drawable foreground = null;
		// With no listener or no measured size the foreground becomes null, which also removes an
		// earlier press effect. Otherwise the ripple uses a transparent resting circle, a white
		// circle as its mask and the ripple color for the pressed circle.
		if (hasOnClickListener && width > 0 && height > 0) {
			int rippleColor = UIHelper.getColor(getContext(), R.color.white_ripple_color);
			CircleShapeDrawable normalDrawable = new CircleShapeDrawable(width, height, Color.TRANSPARENT, Color.TRANSPARENT, 0);
			CircleShapeDrawable maskDrawable = new CircleShapeDrawable(width, height, Color.WHITE, Color.TRANSPARENT, 0);
			CircleShapeDrawable pressedDrawable = new CircleShapeDrawable(width, height, rippleColor, Color.TRANSPARENT,
				0);

			foreground = RippleHelper.createRippleDrawable(normalDrawable, pressedDrawable, maskDrawable, rippleColor);
		}
		setForegroundDrawable(foreground);
	}
}
