/*
 * Pauses and resumes a workout recording by updating the workout manager, the coaching context's
 * paused flag and the reading collector with one shared timestamp, then broadcasting the new
 * state. Normal requests act only when the state differs, play narration, and on success forward
 * the change to the dual-mode handler. Forced requests skip the state check, the narration and the
 * dual-mode handler. Pausing also flushes the GPS smoother and publishes current statistics.
 */
package com.lorvidex.micoach.client.service.workout.pause;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.slf4j.LoggerFactory;

/**
 * Helper class for handling pause/resume.
 * 
 */
public class WorkoutPauseResumeHelper {

    @Inject
    private Context context;
    @Inject
    private CoachingContext coachingContext;
    @Inject
    private Provider<WorkoutEventLogger> workoutEventLogProvider;
    @Inject
    private Provider<GpsReceiver> gpsReceiver;
    @Inject
    private WorkoutRecordingService workoutRecordingService;
    @Inject
    private TimeProvider timeProvider;
    @Inject
    private TriggerManager triggerManager;

    /**
     * Requests resuming of the workout.
     */
    public boolean requestResume() {
        boolean retval = false;
        // When no workout is recording, isPaused is false, so a resume request returns false
        // without acting.
        if (isPaused()) {
            retval = doResume();
            if (retval) {
                // The dual-mode handler is told only after doResume succeeded, and
                // isBatelliDualMode also requires the sensor configuration to report the device
                // found.
                if (coachingContext.getSessionConfiguration().isBatelliDualMode()) {
                    coachingContext.getDualModeAppCoachingEventHandler().handleResumedEvent();
                }
            }
        }
        return retval;
    }

    /**
     * Requests pausing of the workout.
     */
    public boolean requestPause() {
        boolean retval = false;
        if (!isPaused()) {
            retval = doPause(false, true);
            if (retval) {
                if (coachingContext.getSessionConfiguration().isBatelliDualMode()) {
                    coachingContext.getDualModeAppCoachingEventHandler().handlePausedEvent();
                }
            }
        }
        return retval;
    }

    public boolean requestForcePause() {
        // A forced pause skips the already-paused check, so it can repeat the pause steps on a
        // workout that is already paused.
        return doPause(true, false);
    }

    public boolean requestForceResume() {
        // A forced resume skips the paused check, the narration and the smoother resets done on a
        // normal resume.
        return doResume(true, false);
    }

    /**
     * Resumes the Recording of workout.
     * 
     * @return true if workout has been successfuly resumed, false otherwise.
     */
    private boolean doResume() {
        return doResume(false, true);
    }

    /**
     * Resumes the Recording of workout.
     * 
     * @return true if workout has been successfuly resumed, false otherwise.
     */
    private boolean doResume(boolean force, boolean playNarration) {
        boolean retval = false;
        WorkoutEventLogger workoutEventLogger = workoutEventLogProvider.get();
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        WorkoutReadingCollector readingCollector = coachingContext.getReadingCollector();
        // If either the workout manager or the reading collector is null, nothing happens and
        // false is returned, even when forced.
        if ((force || isPaused()) && workoutManager != null && readingCollector != null) {

            // A single timestamp is taken so the manager and the collector record the resume at
            // the same instant.
            long now = timeProvider.now();

            if (playNarration) {
                triggerManager.fireTrigger(Trigger.WORKOUT_RESUMED);
            }

            // A normal resume restarts the GPS smoother with discard and resets the speed
            // smoother; a forced resume leaves both untouched.
            if (!force) {
                gpsReceiver.get().getSmootherOperations().restartWithDiscard();
                coachingContext.getSpeedSmoother().reset();
            }
            // A failure to log the event is logged and swallowed, so the resume still completes.
            try {
                // resume event
                workoutEventLogger.logEvent((byte) 3);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Unable to log event", e);
            }
            workoutManager.resumeWorkout(now);
            // The paused flag is cleared before the broadcast, because notifyPausedStateChanged
            // reads isPaused to build its intent.
            coachingContext.setRecordingWorkoutPaused(false);
            readingCollector.reportResume(now);
            notifyPausedStateChanged(context);
            retval = true;
        }
        return retval;
    }

    /**
     * Pauses workout recording and sends workout paused broadcast.
     * 
     * @return true if workout has been successfuly paused, false otherwise.
     */
    private boolean doPause(boolean force, boolean playNarration) {
        boolean retval = false;
        WorkoutEventLogger workoutEventLogger = workoutEventLogProvider.get();
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        WorkoutReadingCollector readingCollector = coachingContext.getReadingCollector();
        if ((force || !isPaused()) && workoutManager != null && readingCollector != null) {

            long now = timeProvider.now();

            if (playNarration) {
                triggerManager.fireTrigger(Trigger.WORKOUT_PAUSED);
            }
            // Unlike resume, every pause, forced or not, restarts the GPS smoother with a flush to
            // the recording service.
            gpsReceiver.get().getSmootherOperations().restartWithFlush(workoutRecordingService);
            try {
                // pause event
                workoutEventLogger.logEvent((byte) 2);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Unable to log event", e);
            }
            workoutManager.pauseWorkout(now);
            coachingContext.setRecordingWorkoutPaused(true);
            readingCollector.reportPause(now);
            // Statistics are stored in the coaching context and broadcast before the pause-state
            // broadcast.
            notifyCurrentStats(workoutManager.getWorkoutStatistics());
            notifyPausedStateChanged(context);
            retval = true;
        }
        return retval;
    }

    /**
     * Notifies about current workout stats.
     * 
     * @param workoutStatistics current workout statistic.
     */
    private void notifyCurrentStats(WorkoutStatistics workoutStatistics) {
        coachingContext.setLastWorkoutStatistics(workoutStatistics);
        context.sendBroadcast(workoutRecordingService.createStatsBroadcast(workoutStatistics));
    }

    /**
     * Broadcasts the new pause state.
     * 
     * @param context application context.
     */
    private void notifyPausedStateChanged(Context context) {
        // The intent carries the state read at this moment, so a call made while no workout is
        // recording broadcasts not paused.
        Intent intent = WorkoutPauseResumeReceiver.createIntent(isPaused());
        context.sendBroadcast(intent);
    }

    /**
     * Checks if workout recording is currently paused.
     * 
     * @return true if paused false otherwise.
     */
    private boolean isPaused() {
        // A paused flag counts only while a workout is recording, so a leftover paused flag with
        // no recording yields false.
        return coachingContext.isRecordingWorkout() && coachingContext.isRecordingWorkoutPaused();
    }

}
