/*
 * Runs one timer tick of an active workout: it feeds smoothed GPS fixes into the recording
 * service, lets the state monitor evaluate the workout state, saves readings while the workout
 * runs, flags a lost GPS feed and broadcasts statistics. After each run it calls tick on the
 * WorkoutTimeTracker set through setParentTimer, which must be set before the first run. Calling
 * abort stops both the work and the tick.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.gps.receiver.recording.SmootherOperations;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingWriter;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic time tracking class for updating workout statistics.
 */
public class WorkoutTimeRunnable implements Runnable {

	@Inject
	private CoachingContext coachingContext;

	private WorkoutRecordingService workoutRecordingService;

	private WorkoutStateMonitor stateMonitor;

	public boolean isGpsWorkout;

	@Inject
	private WorkoutReadingWriter readingWriter;

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Inject
	private WorkoutRunnerService runnerService;

	private WorkoutTimeTracker workoutTimeTracker;

	/**
	 * Starts at 0, so the first isTimeToFlush call reports true.
	 */
	private long lastFlush;

	/**
	 * Defaults to 0 when not bound, which makes nearly every tick a flush tick.
	 */
	@Inject(optional = true)
	@Named("workoutFlushTimeout")
	private long flushTimeout = 0;

	private boolean aborted = false;

	private SmootherOperations smootherOperations;

	@Inject
	public WorkoutTimeRunnable(WorkoutStateMonitor stateMonitor,
			Provider<WorkoutRecordingService> workoutRecordingServiceProvider, GpsReceiver gpsReceiver) {
		this.stateMonitor = stateMonitor;
		this.workoutRecordingService = workoutRecordingServiceProvider.get();
		this.smootherOperations = gpsReceiver.getSmootherOperations();
	}

	public void setUsingGpsForWorkout(boolean isUsingGpsForWorkout) {
		isGpsWorkout = isUsingGpsForWorkout;
	}

	@Override
	public void run() {
		try {
			if (!aborted) {

				reportAvailableGpsPoints();

				// Configuration notification is skipped while the GPS feed is still considered
				// live.
				boolean skipConfigurationNotify = !workoutRecordingService.isLostGPSFeed();
				stateMonitor.checkWorkoutState(skipConfigurationNotify);
				if (coachingContext.isWorkoutRunningAndNotPaused()) {
					readingWriter.saveReadings(false);
				}
				checkForGpsLost();
				workoutRecordingService.broadcastStatistics(isTimeToFlush());
			}
		} catch (Throwable t) {
			logger.warn("Error during update workout stats from timer.", t);
		}

		if (!aborted) {
			workoutTimeTracker.tick();
		}

	}

	public void abort() {
		this.aborted = true;
	}

	/**
	 * Returns true when more than flushTimeout ms have passed since the last flush, and then
	 * records now as the new flush time: with a 5000 ms timeout and lastFlush at 10000, now 14000
	 * gives false and now 15001 gives true.
	 */
	private boolean isTimeToFlush() {
		boolean isTimeToFlush = false;

		long now = System.currentTimeMillis();

		if ((now - lastFlush) > flushTimeout) {
			isTimeToFlush = true;
		}

		if (isTimeToFlush) {
			lastFlush = now;
		}

		return isTimeToFlush;
	}

	private void reportAvailableGpsPoints() {
		if (isGpsWorkout) {
			smootherOperations.processRawGpsReadings();
			smootherOperations.flushSmoothedReadingsTo(workoutRecordingService);
		}
	}

	private void checkForGpsLost() {
		// Once the feed is marked lost this check stops running; a gap of 30000 ms (30 s) or more
		// since the last GPS point marks the feed as lost.
		if (isGpsWorkout && !workoutRecordingService.isLostGPSFeed()) {
			long now = System.currentTimeMillis();
			long delta = now - workoutRecordingService.getLastGpsPointTimestamp();
			if (delta >= 30000) {
				workoutRecordingService.setGPSFeedLost();
			}

		}
	}

	public void setParentTimer(WorkoutTimeTracker workoutTimeTracker) {
		this.workoutTimeTracker = workoutTimeTracker;
	}


}
