package com.lorvidex.micoach.client.service.workout.controller;

import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.client.coaching.batelli.events.BatelliLapHelper;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeHelper;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingWriter;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.sensors.exception.UnexpectedSensorOperationException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workout/sensors start/stop controller. Shared between all types of workouts.
 * 
 */
public class LegacyWorkoutSessionController implements WorkoutSessionController {
    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyWorkoutSessionController.class);

    /** Delay before sending the Start event to Batelli on restore. */
    private static final long START_SEND_DELAY = 1300;

    /** Delay before sending the Pause event to Batelli on restore. */
    private static final long PAUSE_SEND_DELAY = 1500;

    /** User info long that stores the scheduled workout id of the current workout */
    private static final long CURRENT_ACTIVE_PLAN_ID_KEY = 2371L;

    /** User info unsigned int that stores the ID of the current runnning workout */
    private static final long CURRENT_WORKOUT_ID_KEY = -8602185760485908918L;

    /** User info unsigned int that stores the ID of the current plan running workout */
    private static final long WORKOUT_PLAN_ACTIVE_ID_KEY = -698485586262033368L;

    /** User info unsigned integer for storing the workout class of the current workout. */
    private static final long CURRENT_WORKOUT_CLASS_KEY = 144L;

    /**
     * User info string value that stores the workout name and the template workout order number of the current running
     * workout
     */
    private static final long CURRENT_WORKOUT_NAME_KEY = -5924527997200908707L;

    /** Context */
    @Inject
    private Context context;

    /** Batelli preferences service */
    @Inject
    private BatelliPreferencesService batelliPreferencesService;

    /** Workout recording service, responsible for starting/stopping route recording */
    private WorkoutRecordingService workoutRecordingService;

    /** Coaching context */
    @Inject
    private CoachingContext coachingContext;

    /** Local settings service */
    @Inject
    private LocalSettingsService localSettingsService;

    /** Time provider */
    @Inject
    private TimeProvider timeProvider;

    /** Workout class helper. */
    @Inject
    private WorkoutClassHelper workoutClassHelper;

    /** User profile service provider. Required for setting the default zone speed for intervals. */
    @Inject
    private Provider<UserProfileService> userProfileServiceProvider;

    /** Sensor controller. */
    @Inject
    private SensorController sensorController;

    /** Helper for pause/resume of the workout. */
    @Inject
    private WorkoutPauseResumeHelper pauseResumeHelper;

    /** Saves readings when the workout stops. */
    @Inject
    private WorkoutReadingWriter readingWriter;

    // Constructors

    /**
     * Constructor.
     * 
     * @param recordingService
     *            workout recording service
     */
    @Inject
    public LegacyWorkoutSessionController(WorkoutRecordingService recordingService) {
        this.workoutRecordingService = recordingService;
    }

    // Actions

    /**
     * Perform all necessary steps to start up a workout.
     * 
     * @param workoutToStart
     *            to start, may not be <code>null</code>
     * @param sessionConfiguration
     *            configuration to use, may not be <code>null</code>
     * @throws WorkoutStartException
     *             with detailed message
     */
    @Override
    public void startWorkout(ScheduledWorkout workoutToStart, SessionConfiguration sessionConfiguration)
            throws WorkoutStartException {
        // Both checks run before anything is touched, so a rejected call leaves Batelli, the
        // sensors and the coaching context as they were.
        if (sessionConfiguration == null) {
            throw new WorkoutStartException("No configuration given.");
        }
        if (workoutToStart == null) {
            throw new WorkoutStartException("No workout to start.");
        }

        // Order matters: setupSessionConfiguration stores the configuration in the coaching
        // context, and startBatelli reads it back from there; sensors are started before the route
        // begins.
        try {
            setupSessionConfiguration(workoutToStart.getTemplateWorkout(), sessionConfiguration);
            startBatelli(workoutToStart.getTemplateWorkout(), sessionConfiguration, false);
            sensorController.start(sessionConfiguration);

            // The time-change preventer is switched on just before recording begins, and every
            // failure path below switches it off again.
            timeProvider.resetTimeChangePreventer(true);
            doStartWorkout(workoutToStart, sessionConfiguration);
        }
        catch (WorkoutStartException e) {
            // It is reset to false even when the failure happened before it was switched on, which
            // leaves it off either way.
            timeProvider.resetTimeChangePreventer(false);
            throw e;
        }
        catch (UnexpectedSensorOperationException e) {
            timeProvider.resetTimeChangePreventer(false);
            // Sensor failures are wrapped, so callers only ever see WorkoutStartException.
            throw new WorkoutStartException("Error starting sensors for workout.", e);
        }

        // Reached only when the start succeeded; stopWorkout later clears this back to null.
        coachingContext.setSessionConfiguration(sessionConfiguration);
        WorkoutReadingCollector collector = coachingContext.getReadingCollector();
        // The reading collector is optional; without one the workout still starts, but no readings
        // are collected here.
        if (collector != null) {
            collector.startWorkout(coachingContext.getCurrentRecordingStore().getWorkoutTs(), timeProvider.getOffset());
        }
    }

    /**
     * Perform all necessary steps to restore a workout.
     * 
     * @param workoutToRestore
     *            to restore, may not be <code>null</code>
     * @param scheduledWorkout
     *            the scheduled workout the restored workout is based on
     * @param sessionConfiguration
     *            configuration to use, may not be <code>null</code>
     * @throws WorkoutStartException
     *             with detailed message
     */
    @Override
    public void restoreWorkout(CompletedWorkout workoutToRestore, ScheduledWorkout scheduledWorkout,
            SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        if (sessionConfiguration == null) {
            throw new WorkoutStartException("No configuration given.");
        }
        if (workoutToRestore == null) {
            throw new WorkoutStartException("No workout to start.");
        }

        // scheduledWorkout must not be null. Its template, not the completed workout, drives the
        // class checks, the Batelli setup and the speed targets.
        BaseWorkout workout = scheduledWorkout.getTemplateWorkout();

        try {
            setupSessionConfiguration(workout, sessionConfiguration);
            // The restore flag delays the Batelli Started event and follows it with a Paused
            // event.
            startBatelli(workout, sessionConfiguration, true);
            sensorController.start(sessionConfiguration);

            // Same switch-on and rollback rules as in startWorkout.
            timeProvider.resetTimeChangePreventer(true);
            doRestoreWorkout(workoutToRestore, workout, sessionConfiguration);
        }
        catch (WorkoutStartException e) {
            timeProvider.resetTimeChangePreventer(false);
            throw e;
        }
        catch (UnexpectedSensorOperationException e) {
            timeProvider.resetTimeChangePreventer(false);
            throw new WorkoutStartException("Error starting sensors for workout.", e);
        }

        coachingContext.setSessionConfiguration(sessionConfiguration);
        WorkoutReadingCollector collector = coachingContext.getReadingCollector();
        if (collector != null) {
            collector.startWorkout(coachingContext.getCurrentRecordingStore().getWorkoutTs(), timeProvider.getOffset());
        }
    }

    /**
     * Setup the session configuration.
     * 
     * @param workout
     *            template workout
     * @param sessionConfiguration
     *            configuration to set up
     */
    private void setupSessionConfiguration(BaseWorkout workout, SessionConfiguration sessionConfiguration) {

        // The assessment flag must be set before the configuration is published, because
        // startBatelli reads the configuration from the coaching context.
        sessionConfiguration.setAssessment(workoutClassHelper.isAssessmentWorkout(workout));
        coachingContext.setSessionConfiguration(sessionConfiguration);
    }

    /**
     * Start Batelli accessory, if applicable.
     * 
     * @param workout
     *            template workout
     * @param sessionConfiguration
     *            configuration
     * @param restoreWorkout
     *            whether the started workout is a restored one
     */
    private void startBatelli(BaseWorkout workout, SessionConfiguration sessionConfiguration, boolean restoreWorkout) {
        // Auto lap is only for free workouts and non-assessment interval workouts. The setting is
        // written even when dual mode is off, so assessment and Strength and Flex workouts always
        // get it disabled.
        boolean autoLapSupported = workoutClassHelper.isFreeWorkout(workout)
                || workoutClassHelper.isIntervalWorkout(workout);
        boolean batelli = sessionConfiguration.isBatelliDualMode();
        if (batelli) {
            // For a remotely started session, no Started or Paused event is sent from here.
            if (!sessionConfiguration.isRemoteStarted()) {
                // Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one. The events fire later on that thread, never inside this
                // call.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        coachingContext.getDualModeAppCoachingEventHandler().handleStartedEvent();
                    }
                }, restoreWorkout ? START_SEND_DELAY : 0);
                if (restoreWorkout) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            coachingContext.getDualModeAppCoachingEventHandler().handlePausedEvent();
                        }
                    }, PAUSE_SEND_DELAY);
                }
            }

            // The auto-update settings are copied only in dual mode.
            BatelliLapHelper.copyAutoUpdateSettings(localSettingsService);
        }

        localSettingsService.setAutoLapMarkerEnabled(autoLapSupported);
        // This reads the configuration back from the coaching context, so it relies on
        // setupSessionConfiguration having run first. Preferences are loaded with or without dual
        // mode.
        coachingContext.getSessionConfiguration().setBatelliPreferences(batelliPreferencesService.loadPreferences());
    }

    /**
     * Stop the current workout.
     */
    @Override
    public void stopWorkout() {
        // Readings are saved before the route is ended and before the configuration is cleared.
        readingWriter.saveReadings(true);
        workoutRecordingService.endRoute();
        coachingContext.setSessionConfiguration(null);
        timeProvider.resetTimeChangePreventer(false);
    }

    /**
     * Pause the current workout.
     * 
     * @return the result of the pause request
     */
    @Override
    public boolean pause() {
        return pauseResumeHelper.requestPause();
    }

    /**
     * Resume the current workout.
     * 
     * @return the result of the resume request
     */
    @Override
    public boolean resume() {
        return pauseResumeHelper.requestResume();
    }

    /**
     * Perform the start workout actions.
     * 
     * @param workout
     *            to start, may not be <code>null</code>
     * @param sessionConfiguration
     *            configuration to use
     * @throws WorkoutStartException
     *             on start problems
     */
    private void doStartWorkout(ScheduledWorkout workout, SessionConfiguration sessionConfiguration)
            throws WorkoutStartException {

        // Lap state is cleared before the route starts, so markers and lap statistics from an
        // earlier session do not carry into this one.
        resetCoachingContext();

        BaseWorkout baseWorkout = workout.getTemplateWorkout();
        // update user info
        localSettingsService.setRawUserInfoString(CURRENT_WORKOUT_NAME_KEY,
                baseWorkout.getWorkoutNameWithOrderNumberIfPossible());
        // A null scheduled workout id is stored as -1.
        localSettingsService.setRawUserInfoLong(CURRENT_ACTIVE_PLAN_ID_KEY,
                workout.getScheduledWorkoutId() != null ? workout.getScheduledWorkoutId() : -1);
        localSettingsService.setRawUserInfoInt(CURRENT_WORKOUT_ID_KEY, baseWorkout.getWorkoutId());
        localSettingsService.setRawUserInfoInt(CURRENT_WORKOUT_CLASS_KEY, baseWorkout.getWorkoutClass());
        // The plan key is written only for planned workouts. Otherwise whatever an earlier planned
        // workout stored is left as it was.
        if (baseWorkout.isPlanned()) {
            localSettingsService.setRawUserInfoInt(WORKOUT_PLAN_ACTIVE_ID_KEY, baseWorkout.getWorkoutId());
        }

        // Strength and Flex is checked first, then Free. Every other class, including FIT, is
        // started as an interval workout.
        if (workoutClassHelper.isSfWorkout(baseWorkout)) {
            startSfWorkout(workout, sessionConfiguration);
        }
        else if (workoutClassHelper.isFreeWorkout(baseWorkout)) {
            startFreeWorkout(workout, sessionConfiguration);
        }
        else {
            startIntervalWorkout(workout, sessionConfiguration);
        }
    }

    /**
     * Perform the restore workout actions.
     * 
     * @param workoutToRestore
     *            workout to restore
     * @param workout
     *            template workout
     * @param sessionConfiguration
     *            session configuration
     * @throws WorkoutStartException
     *             on errors
     */
    private void doRestoreWorkout(CompletedWorkout workoutToRestore, BaseWorkout workout,
            SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        // Speed targets are filled in before the route is restored, as on the start path.
        if (workout instanceof BaseIntervalWorkout) {
            setupSpeedTargets(((BaseIntervalWorkout) workout).getIntervalDefinition());
        }
        resetCoachingContext();

        try {
            // Any exception here becomes WorkoutStartException, so restoreWorkout's catch switches
            // the time-change preventer off again.
            workoutRecordingService.restoreRoute(workoutToRestore, workout, sessionConfiguration);
        }
        catch (Exception exception) {
            throw new WorkoutStartException(exception);
        }
    }

    /**
     * Reset coaching context state.
     */
    private void resetCoachingContext() {
        coachingContext.setManualMarkerPlaced(false);
        // The last auto lap marker is reset to distance 0.
        coachingContext.setLastAutoLapMarker(0.0f);
        coachingContext.getActiveLapStatisticsService().reset();
    }

    /**
     * Starts Strength and Flex workout.
     * 
     * @param workout
     *            (template) to start, may not be <code>null</code>
     * @param sessionConfiguration
     *            configuration to use
     * @throws WorkoutStartException
     *             on all errors regarding starting or data storage
     */
    private void startSfWorkout(ScheduledWorkout workout, SessionConfiguration sessionConfiguration)
            throws WorkoutStartException {
        beginRoute(workout, sessionConfiguration, WorkoutType.STRENGTH_AND_FLEX, false);
    }

    /**
     * Starts free workout.
     * 
     * @param workout
     *            (template) to start, may not be <code>null</code>
     * @param sessionConfiguration
     *            configuration to use
     * @throws WorkoutStartException
     *             on all errors regarding starting or data storage
     */
    private void startFreeWorkout(ScheduledWorkout workout, SessionConfiguration sessionConfiguration)
            throws WorkoutStartException {
        beginRoute(workout, sessionConfiguration, WorkoutType.FREE, false);
    }

    /**
     * Starts interval workout (planned, custom or assessment).
     * 
     * @param workout
     *            (template) to start, may not be <code>null</code>
     * @param sessionConfiguration
     *            configuration to use
     * @throws WorkoutStartException
     *             on all errors regarding starting or data storage
     */
    private void startIntervalWorkout(ScheduledWorkout workout, SessionConfiguration sessionConfiguration)
            throws WorkoutStartException {
        // FREE is the fallback when the scheduled workout has no cardio template.
        WorkoutType workoutType = WorkoutType.FREE;
        boolean assessment = false;

        BaseIntervalWorkout templateWorkout = workout.getCardioTemplateWorkout();
        if (templateWorkout != null) {
            IntervalDefinition intervalDefinition = templateWorkout.getIntervalDefinition();
            // Planned takes precedence: a planned assessment is recorded as PLAN, with assessment
            // left false.
            if (templateWorkout.isPlanned()) {
                workoutType = WorkoutType.PLAN;
            }
            else {
                assessment = templateWorkout.isAssessment();
                workoutType = assessment ? WorkoutType.ASSESSMENT_WORKOUT : WorkoutType.CUSTOM;
            }

            setupSpeedTargets(intervalDefinition);
        }

        // completedAssessment is true only for a non-planned assessment template.
        beginRoute(workout, sessionConfiguration, workoutType, assessment);
    }

    /**
     * Starts a route with specified parameters.
     * 
     * @param workout
     *            to start, may not be <code>null</code>
     * @param sessionConfiguration
     *            configuration to use
     * @param workoutType
     *            workout type, may not be <code>null</code>
     * @param completedAssessment
     *            whether the workout is assessment or not
     * @throws WorkoutStartException
     *             if route could not be started
     */
    private void beginRoute(ScheduledWorkout workout, SessionConfiguration sessionConfiguration,
            WorkoutType workoutType, boolean completedAssessment) throws WorkoutStartException {
        try {
            // Any exception, including runtime ones, is wrapped as WorkoutStartException.
            workoutRecordingService.beginRoute(workoutType, workout, completedAssessment, sessionConfiguration);
        }
        catch (Exception exception) {
            throw new WorkoutStartException(exception);
        }
    }

    /**
     * Setup speed targets for intervals.<br/>
     * Checks whether the speed target of the first interval is set. <br/>
     * If not, the user's speed target for each interval's zone is used.
     * 
     * @param intervalDefinition
     *            definition of the parent interval workout
     */
    private void setupSpeedTargets(IntervalDefinition intervalDefinition) {
        // Only the first interval is inspected. A target of 0 there overwrites every interval from
        // the user's zone targets, including intervals that already have a non-zero target. An
        // empty definition leaves everything untouched.
        boolean speedTargetNotSet = false;
        Collection<Interval> intervals = intervalDefinition.getIntervals();
        Iterator<Interval> iterator = intervals.iterator();
        if (iterator.hasNext()) {
            Interval interval = iterator.next();
            speedTargetNotSet = interval.getSpeedTarget() == 0;
            IteratorUtil.close(iterator);
        }
        if (speedTargetNotSet) {
            LOGGER.debug("Speed targets are not set for intervals. Configuring manually.");
            UserProfileService userProfileService = userProfileServiceProvider.get();
            // The list is a shallow copy, so the loop updates the same Interval objects the
            // definition holds.
            List<Interval> intervalsToIterateOver = new ArrayList<Interval>(intervals);
            for (Interval interval : intervalsToIterateOver) {
                interval.setSpeedTarget(userProfileService.getSpeedTargetForZoneColorId(interval.getZoneColorId()));
            }
        }
        else {
            LOGGER.debug("No speed targets set for intervals.");
        }
    }

}
