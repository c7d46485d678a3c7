/*
 * Gives the base handler a pullup height that reaches the bottom edge of a target view on screen,
 * measured below the top view's available height and never less than the fixed visible height.
 */
package com.lorvidex.micoach.ui.home.pullup.heighthandler;

import android.view.View;

import com.lorvidex.micoach.ui.home.pullup.PullupLayout;

/**
 * Calculates height of PullupLayout so that the target view is fully
 * visible, never less than the given visible height.
 */
public class ValueHeightHandler extends BaseHeightHandler {

	private int visibleHeight = 0;

	/**
	 * A separate reference, because the base class keeps its own copy private.
	 */
	private final HomeViewTop topView;

	private View targetHeightView;

	public ValueHeightHandler(View container, HomeViewTop topView, PullupLayout bottomView, int visibleHeight) {
		super(container, topView, bottomView);

		this.visibleHeight = visibleHeight;

		this.topView = topView;
	}

	@Override
	public int getHeight() {

		int height = visibleHeight;

		if(targetHeightView != null) {
			// If the top view reports Integer.MAX_VALUE, the target is skipped and visibleHeight
			// is returned.
			if(topView.getAvailableHeight() != Integer.MAX_VALUE) {
				int[] loc = new int[2];
				targetHeightView.getLocationOnScreen(loc);
				// Example: top at 900 with height 200 gives 1100; with 800 available the result is
				// 300, and with 1000 available it is raised to a visibleHeight of 250.
				int targetHeight = loc[1] + targetHeightView.getHeight();
				height = targetHeight - topView.getAvailableHeight();

				height = Math.max(visibleHeight, height);
			}
		}

		return height;
	}

	public void setTargetHeightView(View view) {
		this.targetHeightView = view;
	}

}
