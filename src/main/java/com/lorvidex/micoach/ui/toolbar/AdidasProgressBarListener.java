/*
 * Lets callers show or hide a progress indicator and ask whether it is showing.
 */
package com.lorvidex.micoach.ui.toolbar;

public interface AdidasProgressBarListener
{
	void showProgress(boolean show);

	boolean isProgressShown();
}
