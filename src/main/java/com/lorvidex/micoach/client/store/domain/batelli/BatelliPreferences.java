package com.lorvidex.micoach.client.store.domain.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BatelliPreferences.
 */
public class BatelliPreferences {

	/** The time format. */
	private TimeFormat timeFormat;
	
	/** The lock watch view. */
	private boolean lockWatchView;
	
	/** The enable metrics name screen. */
	private boolean enableMetricsNameScreen;
	
	/** The manual split mode. */
	private LapMarkerUnits manualSplitMode;
	
	/** The activity tracking. */
	private boolean activityTracking;
	
	/** The displayed metrics. */
	private List<Metric> displayedMetrics = new ArrayList<Metric>();

	/**
	 * Gets the time format.
	 *
	 * @return the timeFormat
	 */
	public TimeFormat getTimeFormat() {
		// No default; null until set.
		return this.timeFormat;
	}

	/**
	 * Sets the time format.
	 *
	 * @param timeFormat the timeFormat to set
	 */
	public void setTimeFormat(TimeFormat timeFormat) {
		this.timeFormat = timeFormat;
	}

	/**
	 * Checks if is lock watch view.
	 *
	 * @return the lockWatchView
	 */
	public boolean isLockWatchView() {
		return this.lockWatchView;
	}

	/**
	 * Sets the lock watch view.
	 *
	 * @param lockWatchView the lockWatchView to set
	 */
	public void setLockWatchView(boolean lockWatchView) {
		this.lockWatchView = lockWatchView;
	}

	/**
	 * Checks if is enable metrics name screen.
	 *
	 * @return the enableMetricsNameScreen
	 */
	public boolean isEnableMetricsNameScreen() {
		return this.enableMetricsNameScreen;
	}

	/**
	 * Sets the enable metrics name screen.
	 *
	 * @param enableMetricsNameScreen the enableMetricsNameScreen to set
	 */
	public void setEnableMetricsNameScreen(boolean enableMetricsNameScreen) {
		this.enableMetricsNameScreen = enableMetricsNameScreen;
	}

	/**
	 * Gets the manual split mode.
	 *
	 * @return the manualSplitMode
	 */
	public LapMarkerUnits getManualSplitMode() {
		// No default; null until set.
		return this.manualSplitMode;
	}

	/**
	 * Sets the manual split mode.
	 *
	 * @param manualSplitMode the manualSplitMode to set
	 */
	public void setManualSplitMode(LapMarkerUnits manualSplitMode) {
		this.manualSplitMode = manualSplitMode;
	}

	/**
	 * Gets the displayed metrics.
	 *
	 * @return the displayedMetrics
	 */
	public List<Metric> getDisplayedMetrics() {
		// Returns the stored list itself, not a copy. Changes made through it change these
		// preferences.
		return this.displayedMetrics;
	}

	/**
	 * Sets the displayed metrics.
	 *
	 * @param displayedMetrics the displayedMetrics to set
	 */
	public void setDisplayedMetrics(List<Metric> displayedMetrics) {
		// Keeps the given reference. Passing null replaces the initial empty list, after which
		// getDisplayedMetrics returns null.
		this.displayedMetrics = displayedMetrics;
	}

	/**
	 * Checks if is activity tracking.
	 *
	 * @return the activityTracking
	 */
	public boolean isActivityTracking() {
		// False until set.
		return this.activityTracking;
	}

	/**
	 * Sets the activity tracking.
	 *
	 * @param activityTracking the activityTracking to set
	 */
	public void setActivityTracking(boolean activityTracking) {
		// A plain flag, separate from the ActivityTracking value held in BatelliUserConfiguration.
		this.activityTracking = activityTracking;
	}
}
