package com.lorvidex.micoach.ui.chartsV2;

/**
 * Listener to show notifications from charts.
 */
public interface WorkoutChartSnackNotificationListener
{
	/**
	 * Charts call this to show a message. The actionable flag is passed through unchanged.
	 */
	void showSnackNotification(String message, boolean actionable);
}
