/*
 * A ScrollView that, on every scroll change, tells one registered listener whether the content is
 * now at its bottom and whether it is at its top. The listener is dropped when the view is
 * detached, so it must be set again after the view is reattached.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class NewsletterSettingsScrollView extends ScrollView {

	public interface ScrollviewEdgeListener {

		void onBottomReached(boolean isFinished);

		void onTopReached(boolean isFinished);
	}

	private ScrollviewEdgeListener scrollviewEdgeListener;

	public NewsletterSettingsScrollView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsletterSettingsScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsletterSettingsScrollView(final Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.scrollviewEdgeListener = null;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		// Both callbacks fire on every scroll change, not only when an edge is first reached.
		// Their flags say whether that edge is reached right now.
		if (scrollviewEdgeListener != null) {
			this.scrollviewEdgeListener.onBottomReached(isOnBottom());
			this.scrollviewEdgeListener.onTopReached(t == 0);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Compares the last child's bottom with the visible bottom edge, which is height plus scroll
	 * offset. Only an exact match counts: a 1000 px child in a 400 px view is at the bottom only
	 * when scrollY is 600. The view is expected to have at least one child.
	 */
	public boolean isOnBottom() {
		final View view = getChildAt(getChildCount() - 1);
		final int diff = view.getBottom() - (getHeight() + getScrollY());
		return (diff == 0);
	}

	public boolean canScroll() {
		boolean ret = false;
		final View child = getChildAt(0);
		if (child != null) {
			final int childHeight = child.getHeight();
			// The view can scroll when the first child plus top and bottom padding is taller than
			// the view. With no child it reports false.
			ret = getHeight() < getPaddingTop() + childHeight + getPaddingBottom();
		}
		return ret;
	}

	public void setScrollviewEdgeListener(final ScrollviewEdgeListener scrollviewEdgeListener) {
		this.scrollviewEdgeListener = scrollviewEdgeListener;
	}
}
