package com.lorvidex.micoach.client.ui.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;

/**
 * Layout for hide first child if height is less than minHeight (specified in attributes)
 */
public class SharingHidingViewLayout extends LinearLayout {

	private final float minHeight;

	private boolean hiddenByLayout;

	public SharingHidingViewLayout(final Context context) {
		this(context, null);
	}

	public SharingHidingViewLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SharingHidingViewLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// startup the custom styles
		final TypedArray a =
				getContext().obtainStyledAttributes(attrs, R.styleable.SharingHidingViewLayout,
						defStyle, 0);

		// Index 0 is the first attribute of the styleable; when it is unset, -1 means the first
		// child is never hidden.
		minHeight = a.getDimension(0, -1);

		a.recycle();
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		// Requires at least one child.
		final View view = getChildAt(0);
		// A child that was made GONE elsewhere is left GONE by later
		// layouts.
		if (view.getVisibility() != View.GONE || hiddenByLayout) {
			// The first child is hidden when the laid-out height is below minHeight.
			hiddenByLayout = getMeasuredHeight() < minHeight;
			view.setVisibility(hiddenByLayout ? View.GONE : View.VISIBLE);
		}
	}
}
