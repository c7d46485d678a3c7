/*
 * ImageView that keeps a fixed width-to-height ratio. After the normal measure pass, it derives
 * either the width from the height or the height from the width. A negative ratio turns the
 * adjustment off. Every measure pass reports the final size to an optional listener.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

public class RatioImageView extends ImageView {
	private boolean adjustWidth;
	private float ratio;
	private RatioImageViewListener listener;
	
	private static final float DISABLED_ADJUSTMENT_RATIO = -1;

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * This constructor reads no XML attributes, so the ratio starts disabled and adjustWidth
	 * starts false.
	 */
	public RatioImageView(Context context) {
		super(context);
		this.ratio = DISABLED_ADJUSTMENT_RATIO;
	}

	private void init(Context context, AttributeSet attrs) {
		// When the layout sets no ratio, it defaults to -1, which disables the adjustment.
		TypedArray properties = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
		try {
			// styleable index 1: a value of 0 adjusts the width, anything else the height
			this.adjustWidth = properties.getInteger(1, 0) == 0;
			// styleable index 0: the ratio
			this.ratio = properties.getFloat(0, DISABLED_ADJUSTMENT_RATIO);
		} finally {
			properties.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The ratio is disabled, so the size from the superclass measure is kept unchanged.
		if (ratio < 0f) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			
			notifyListener(w, h);
		} else if (adjustWidth) {

			int h = getMeasuredHeight();
			// Ratio is width divided by height: ratio 1.5 and height 200 give width 300, and the
			// cast truncates any fraction.
			int w = (int) (ratio * h);

			setMeasuredDimension(w, h);
			notifyListener(w, h);
		} else {

			int w = getMeasuredWidth();
			// With ratio 1.5 and measured width 300, the height becomes 200.
			int h = (int) (w / ratio);

			setMeasuredDimension(w, h);
			
			notifyListener(w, h);
		}

	}

	private void notifyListener(int w, int h) {
		if (listener != null) {
			listener.onSizeChanged(w, h);
		}
	}
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setAdjustWidth(boolean adjustWidth) {
		this.adjustWidth = adjustWidth;
	}
	
	public void setListener(RatioImageViewListener listener) {
		this.listener = listener;
	}
	
	public static interface RatioImageViewListener {
		public void onSizeChanged(int width, int height);
	}
	
}
