package com.lorvidex.micoach.ui.home.pullup.heighthandler;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lorvidex.micoach.ui.home.pullup.PullupLayout;

/**
 * Before each draw of the container it checks whether the top view has enough
 * available height for the requested height of the pullup and sets the pullup
 * to normal or shrinked state accordingly. Drawing is skipped until both sizes
 * are initialized; the check starts over when the container height changes.
 */
public abstract class BaseHeightHandler implements ViewTreeObserver.OnPreDrawListener {

	private View container;
	private PullupLayout pullupLayout;
	private HomeViewTop topView;

	private boolean topSizeInitialized = false;
	private boolean bottomSizeInitialized = false;
	private int topInitializeCounter = 0;
	private int lastContainerHeight;

	public BaseHeightHandler(View container, HomeViewTop topView, PullupLayout pullupLayout) {
		this.container = container;
		this.topView = topView;
		this.pullupLayout = pullupLayout;
		init();
	}

	private void init() {
		// Registered on construction; destroy() must be called to unregister.
		container.getViewTreeObserver().addOnPreDrawListener(this);
	}

	public void destroy() {
		container.getViewTreeObserver().removeOnPreDrawListener(this);
	}

	@Override
	public boolean onPreDraw() {

		final int containerHeight = container.getMeasuredHeight();

		// Any change in measured height restarts the fit check from scratch.
		if(lastContainerHeight != containerHeight) {
			topSizeInitialized = false;
			bottomSizeInitialized = false;
			topInitializeCounter = 0;
		}
		lastContainerHeight = containerHeight;

		if(!topSizeInitialized || !bottomSizeInitialized) {

			// If the requested height fits, the pullup is set to normal state, once per check.
			if(topView.getAvailableHeight() >= pullupLayout.getRequestedHeight()) {
				topSizeInitialized = true;
				if(!bottomSizeInitialized) {
					pullupLayout.setShrinked(false);
					bottomSizeInitialized = true;
				}
			} else {
				// The counter goes 1, 2, 3; on the third short pass the top size is taken as
				// final.
				topInitializeCounter++;
				//requested too much height, give the layout a few more passes
				//before the top size is taken as final
				if(topInitializeCounter > 2) {
					topSizeInitialized = true;
				}
				pullupLayout.setShrinked(true);
				bottomSizeInitialized = true;
			}

			// Returning false cancels this draw, so the next pass lays out with the new shrink
			// state.
			return false;
		}

		return true;
	}

	public abstract int getHeight();

	public interface HomeViewTop {
		int getAvailableHeight();
	}

}
