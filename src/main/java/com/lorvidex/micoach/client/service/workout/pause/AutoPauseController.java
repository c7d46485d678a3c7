package com.lorvidex.micoach.client.service.workout.pause;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.user.AutoPauseSettings;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which determines whether an auto-pause event should be reported. It does so based on currently set auto-pause
 * preferences which has to be refreshed before each new recording using {@link #refreshSettings(WorkoutManager)}.
 * After refreshing settings you can call {@link #updateFromGps(SmootherResult)} if you want to report new updates for
 * the GPS sensor or {@link #updateFromSpeedCell(StrideData)} if your updates are from a speed cell device. This will
 * trigger evaluation of stopped-state. If it means a pause or resume transition, it will report the change using the
 * auto-pause state listener of the coaching context.
 * 
 */
public class AutoPauseController {
    /**
     * Time that has to pass after resume or workout start for auto-pause event to fire. This is to allow the speed
     * sensors to settle down after resume or before first workout.
     */
    public static final long AUTO_PAUSE_MIN_TIME_AFTER_RESTART = 10000; // 10 seconds
    
    /**
     *  Logger instance.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoPauseController.class);
    
    /**
     *  Should auto-pause event trigger or not.
     */
    private boolean enabled;
    
    /**
     * Sensor which is currently set for auto-pause evaluation.
     */
    private AutoPauseSettings.SensorSource sensorSource;
    
    /**
     * Current speed-limit setting used for auto-pause evaluation.
     */
    private int speedLimit;
    
    /**
     * Current workout manager used to determine potential last resume time (if any).
     */
    private WorkoutManager workoutManager;

    private CoachingContext coachingContext;
    private LocalSettingsService localSettingsService;
    private TimeProvider timeProvider;

    /**
     * Default constructor. Sets up dependencies.
     * @param coachingContext Coaching context instance, see {@link #coachingContext}.
     * @param localSettingsService Settings source, see {@link #localSettingsService}.
     * @param timeProvider Current time provider, see {@link #timeProvider}.
     */
    @Inject
    public AutoPauseController(final CoachingContext coachingContext,
                               final LocalSettingsService localSettingsService,
                               final TimeProvider timeProvider) {
        this.coachingContext = coachingContext;
        this.localSettingsService = localSettingsService;
        this.timeProvider = timeProvider;
    }

    /**
     * Sets up Auto pause controller with new settings and has to be called before updates can be fed in. Call when
     * resuming or starting new recording.
     * @param workoutManager workout manager instance, will be used to determine last resume time.
     */
    public void refreshSettings(final WorkoutManager workoutManager) {
        // The manager is stored even when auto-pause is disabled, so later time checks use this
        // workout's start and resume times.
        this.workoutManager = workoutManager;
        this.enabled = localSettingsService.autoPause().isEnabled();
        // When disabled, the sensor source and speed limit keep their earlier values. They are
        // read only while enabled, because every update method checks enabled first.
        if (this.enabled) {
            this.sensorSource = localSettingsService.autoPause().getSensorPreference();
            this.speedLimit = localSettingsService.autoPause().getRawSpeedLimit();
        }
    }

    /**
     * Update auto-pause from GPS.
     * @param smootherResult result coming from speed smoother. 
     */
    public void updateFromGps(final SmootherResult smootherResult) {
        if (enabled && sensorSource == AutoPauseSettings.SensorSource.GPS) {
            // Checked only when GPS is the selected source. A result without smoothed speed is
            // rejected rather than treated as zero.
            if (!smootherResult.hasSmoothedSpeed()) {
                throw new IllegalArgumentException("Smoother result should contain speed estimation.");
            }
            final int speed = smootherResult.getSmoothedSpeed();
            // A speed equal to the limit counts as stopped.
            doUpdate(speed <= speedLimit);
        }
    }

    /**
     * Update auto-pause from connected sensor.
     * @param strideSample stride data from a speed cell.
     */
    public void updateFromSpeedCell(final StrideData strideSample) {
        if (enabled && sensorSource == AutoPauseSettings.SensorSource.SPEED_CELL) {
            // Converts mph to thousandths of a metre per second and truncates to int before
            // comparing with the raw limit. For example, 1 mph is 0.44704 m/s, which gives 447.
            final int speed = (int) UtilsMath.mphToThousandthMetersPerSec(strideSample.getCurrentSpeed());
            doUpdate(speed <= speedLimit);
        }
    }

    /**
     * Update auto-pause from pedometer activity reports.
     * @param isStopped True if the pedometer reported that the user has stopped.
     */
    public void updateFromPedometerActivity(final boolean isStopped) {
        if (enabled && sensorSource == AutoPauseSettings.SensorSource.PEDOMETER_ACTIVITY_REPORT) {
            doUpdate(isStopped);
        }
    }

    /**
     * Updates auto-pause. If internal state changed a new event is fired. no events are fired if nothing changes. 
     * Callers are gated on {@link #enabled}. 
     * @param speedStopped True to indicate stop, false to indicate movement.
     */
    private void doUpdate(final boolean speedStopped) {
        // Pause is checked first. The two transitions cannot both hold: pause needs a running,
        // unpaused workout and resume needs a paused one. A stopped reading while already paused,
        // or movement while running, fires nothing.
        if (isPauseTransition(speedStopped)) {
            LOGGER.debug("Reporting pause transition.");
            notifyStateChange(true);
        } else if (isResumeTransition(speedStopped)) {
            LOGGER.debug("Reporting resume transition.");
            notifyStateChange(false);
        }
    }

    /**
     * Check if event coming in can be interpreted as auto-resume transition.
     * @param speedStopped true for stopped, false otherwise.
     * @return True if we should resume coaching.
     */
    private boolean isResumeTransition(final boolean speedStopped) {
        return coachingContext.isRecordingWorkout() && coachingContext.isRecordingWorkoutPaused() && !speedStopped;
    }

    /**
     * Check if event coming in can be interpreted as auto-pause transition.
     * @param speedStopped true for stopped, false otherwise.
     * @return True if we should pause coaching.
     */
    private boolean isPauseTransition(final boolean speedStopped) {
        return coachingContext.isWorkoutRunningAndNotPaused() && speedStopped;
    }

    /**
     * Calls workout commands directly via set listener.
     * @param stopped true if pause, false if resume.
     */
    private void notifyStateChange(final boolean stopped) {
        final AutoPauseStateListener listener = coachingContext.getAutoPauseStateListener();
        if (listener != null) {
            // Both checks must pass. Pause is held back for ten seconds after start or the last
            // resume. Resume is held back only when the listener refuses auto-resume.
            if (checkForPassedTime(stopped) && checkIfResumeAllowed(stopped, listener)) {
                LOGGER.debug("Calling listener with paused = {}.", stopped);
                listener.onPausedStateChanged(stopped);
            } else {
                LOGGER.debug("Not calling listener. Not enough time passed.", stopped);
            }
        } else {
            LOGGER.debug("No listener attached.");
        }
    }

    /**
     * Determines whether sufficient time passed from workout start or last resume in order to avoid repetitive
     * transitions due to GPS or sensor glitches.
     * @param gotoPauseState True to check for pause, false for resume. If resuming, this will always return true.
     * @return True if state transition is allowed, false if recently reported state transition is still in effect and
     *         anti-flapping time has not passed yet.
     */
    private boolean checkForPassedTime(final boolean gotoPauseState) {
        boolean retval = true;
        // Without a workout manager the time check always passes. It uses whichever of start and
        // last resume is later. For example, start at 0 and a resume at 60000 ms give 60000, so a
        // pause is allowed from 70000 on.
        if (gotoPauseState && workoutManager != null) {
            final long lastEvent = Math.max(workoutManager.getWorkoutStartTime(), workoutManager.getLastResumeTime());
            if (timeProvider.now() - lastEvent >= AUTO_PAUSE_MIN_TIME_AFTER_RESTART) {
                retval = true;
            } else {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * If we want to resume check if resume is allowed.
     * @param gotoPauseState The requested state, true for pause, false for resume.
     * @param listener auto-pause listener.
     * @return true if the pause/resume call should be sent to listener.
     */
    private boolean checkIfResumeAllowed(final boolean gotoPauseState, final AutoPauseStateListener listener) {
        // Pause requests always pass; a resume depends on the listener.
        return gotoPauseState || listener.isAutoResumeAllowed();
    }
}
