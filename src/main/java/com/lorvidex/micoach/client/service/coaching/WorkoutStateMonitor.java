package com.lorvidex.micoach.client.service.coaching;

/**
 * Checks the running workout's state once per tick and triggers the coaching narrations.
 */
public interface WorkoutStateMonitor {

	/**
	 * @param haveGPSFeed
	 *            whether GPS readings are currently arriving
	 */
	void checkWorkoutState(boolean haveGPSFeed);
}
