/*
 * Tracks which sensor services a workout needs (heart rate, stride, GPS location and the Batelli
 * dual-mode service) and which of them are delivering data, and turns that into in-workout sensor
 * view modes and workout-start decisions. Sensor broadcasts reach the anonymous
 * SensorServiceBroadcastReceiver and GPS events reach the GpsAcquireStateListener callbacks; both
 * feed onSensorFound and onSensorLost, which update foundServices and then call checkWorkoutStart.
 * The interestedServices and foundServices sets are the shared state behind every check, and the
 * sensors count as acquired when foundServices contains all of interestedServices. initForWorkout
 * must run first to set the listener and the workout-type flags, then registerSensorReceiver,
 * startSensors or startGps; stopSensors clears both sets and detaches the listener. Listener
 * callbacks are posted to a main-looper Handler, so the listener is always called on the main
 * thread.
 */
package com.lorvidex.micoach.ui.inworkout;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvidex.micoach.client.coaching.batelli.events.DualModeAppCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.broadcast.SensorStateTracker;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.gps.receiver.acquire.GpsAcquireStateListener;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SensorConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.util.SensorsDataUtility;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncNotification;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.sync.ActivityTrackingHomeSyncManager;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.inworkout.sensors.InWorkoutSensorsMode;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sensor handler for in workout activity.
 */
public class InWorkoutSensorHelper implements GpsAcquireStateListener, DualModeBatelliCoachingEventHandler.RemoteWorkoutStartActionHandler {
    /**
     * A stride reading counts as found when its total step count exceeds this, so a count of 0
     * already qualifies (0 > -1).
     */
    private static final int MIN_STRIDE_VALUE = -1;
    /**
     * A heart-rate reading must exceed this to count as found, so a reading of 0 is ignored; the
     * same bound gates Batelli statistics events.
     */
    private static final int MIN_HR_VALUE = 0;
    private static final Logger LOGGER = LoggerFactory.getLogger(InWorkoutSensorHelper.class);
    /**
     * Delay before every interested sensor is restarted after a connection failure or after a
     * cancelled Batelli sync.
     */
    private static final long SEARCH_SENSOR_DELAY_MS = 2000;
    /**
     * Used only when checkSensors shows the FIT_SMART_SEARCHING_FOR_HR mode, so that update is
     * posted slightly late instead of immediately.
     */
    private static final long CHANGE_SENSORS_STATE_DELAY_MS = 300;
    /**
     * Delay before sensors are restarted after the Batelli error handled in onBatelliError.
     */
    private static final long FIVE_SECONDS_DELAY = 5000;

    /**
     * Application context rather than the caller's context, so receiver registration and
     * SensorHelper calls do not hold on to a short-lived component.
     */
    private final Context appContext;
    /**
     * When true, found and lost narrations are not fired, the coaching map points are kept by
     * startGps, and checkWorkoutStart and onBatelliEventDataReceived accept looser conditions.
     */
    private boolean restoringWorkout;

    /**
     * Services the current workout wants; filled by startSensors and startGps, emptied by
     * resetData, and the reference for isSensorOn.
     */
    private final Set<ProvidedService> interestedServices = new HashSet<ProvidedService>();
    /**
     * Services confirmed to be delivering data; allSensorsFound compares it against
     * interestedServices, and sets make repeat found or lost events harmless.
     */
    private final Set<ProvidedService> foundServices = new HashSet<ProvidedService>();
    /**
     * Set in initForWorkout and nulled in resetData; every path that calls it checks for null
     * first, including the posted runnables, because it can be cleared before they run.
     */
    private InWorkoutSensorListener inWorkoutSensorListener;
    /**
     * Created lazily on the main looper by createUIHandler and discarded by cancelHandler, so it
     * may be replaced between posts.
     */
    private Handler uiHandler;

    /**
     * Last posted view-state update, kept so the next update can cancel it before it runs.
     */
    private Runnable checkSensorsRunnable;
    /**
     * Handler and runnable of the pending delayed restart; both are replaced on each
     * waitAndStartInterestedSensors call so at most one restart is pending.
     */
    private Handler startSensorsHandler;
    private Runnable startSensorsRunnable;
    /**
     * Workout-type flags derived in initForWorkout; they choose the Batelli start mode and the
     * start rules in checkWorkoutStart and canStart.
     */
    private boolean isFreeWorkout;
    private boolean isAssessmentWorkout;
    private boolean isSFWorkout;
    /**
     * Last mode passed through the one-argument checkInworkoutSensorsStateView; generic refreshes
     * re-post this value.
     */
    private InWorkoutSensorsMode selectedInWorkoutSensorMode;
    /**
     * Receives the remote-start flag in doStart; stays null until setConfiguration is called, and
     * doStart then skips it.
     */
    private SessionConfiguration sessionConfigurator;

    @Inject
    private GpsReceiver gpsReceiver;
    @Inject
    @Named("ActivityTrackingHomeSyncManager")
    private BaseSyncManager syncManager;

    @Inject
    private SensorService sensorService;
    @Inject
    private SensorsRunService sensorsRunService;

    @Inject
    private TriggerManager triggerManager;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private SensorsDataUtility sensorsDataUtility;

    @Inject
    private BatelliSyncNotification syncNotification;

    @Inject
    private CoachingContext coachingContext;

    /**
     * Receives sensor broadcasts while registered through registerSensorReceiver and converts them
     * into found or lost changes of the service sets.
     */
    private final SensorServiceBroadcastReceiver sensorEventReceiver = new SensorServiceBroadcastReceiver() {

        @Override
        public void sensorLost(final Sensor sensor) {
            // One sensor can provide several services, so each is checked; only services the
            // sensor provides and that are in interestedServices are treated as lost.
            checkSensorLost(sensor, ProvidedService.HEART_RATE);
            checkSensorLost(sensor, ProvidedService.STRIDE);
            checkSensorLost(sensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE);
            checkSensorLost(sensor, ProvidedService.LOCATION);
        }

        @Override
        public void receivedStride(final Sensor sensor, final StrideData data) {
            int steps = data.getTotalStepCount();
            // Example: a total step count of 0 is above MIN_STRIDE_VALUE, so stride counts as
            // found as soon as any reading arrives.
            checkSensorFound(steps, ProvidedService.STRIDE);
        }

        @Override
        public void receivedHeartRate(final Sensor sensor, final HeartRateData data) {
            int hrm = data.getHeartRate();
            // Example: a reading of 0 bpm is not above MIN_HR_VALUE, so heart rate stays unfound
            // until a positive value arrives.
            checkSensorFound(hrm, ProvidedService.HEART_RATE);
        }

        @Override
        public void sensorError(final Sensor sensor, final ErrorData error) {
            int errorCode = error.getErrorCode();
            LOGGER.debug("Sensor error: {}: {} sensor {}", errorCode, error.getInternalMessage(), sensor != null ? sensor.getName() : "");
            // 101: connection establishment failed
            if (errorCode == 101) {
                LOGGER.debug("CONNECTION_ESTABLISHMENT_FAILED retry in 5 seconds.");
                // Schedules a restart of every interested sensor after SEARCH_SENSOR_DELAY_MS; a
                // pending restart is replaced rather than stacked.
                waitAndStartInterestedSensors();
            } else if (errorCode == 100 && sensor == null) {
                // Error 100 without a sensor: an assessment without GPS is cancelled; with GPS
                // wanted and found the start is re-checked; otherwise the view falls back to
                // searching, or to no mode when nothing is wanted, and the listener re-initialises
                // its sensors.
                if (isAssessmentWorkout && !isSensorOn(ProvidedService.LOCATION)) {
                    doCancel();
                } else if (isSensorOn(ProvidedService.LOCATION) && isSensorFound(ProvidedService.LOCATION)) {
                    checkWorkoutStart();
                } else {
                    selectedInWorkoutSensorMode = interestedServices.isEmpty() ? null : InWorkoutSensorsMode.SEARCHING_FOR_SENSORS;
                    if (inWorkoutSensorListener != null) {
                        checkInworkoutSensorsStateView(selectedInWorkoutSensorMode);
                        inWorkoutSensorListener.initSensors();
                    }
                }
            }
        }

        @Override
        public void serviceError(final int serviceId, final ErrorData error) {
            LOGGER.debug("Service error: {}", error.getInternalMessage());
            // Every service error restarts all interested sensors immediately, without the delay
            // used for sensor errors.
            startInterestedSensors();
        }

        @Override
        public void onBatelliError(final Sensor sensor, final ErrorData data) {
            LOGGER.info("onBatelliError {} on sensor {}", data, sensor);
            // Reacts only to code 412 while dual mode is wanted: dual mode is exited or the sensor
            // stopped, the change-mode view is shown, and a restart follows after
            // FIVE_SECONDS_DELAY.
            if (isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && data.getErrorCode() == 412) {
                handleWrongFitsmartMode();
                waitAndStartInterestedSensors(FIVE_SECONDS_DELAY);
            }
        }

        @Override
        public void onBatelliPairFinished(final Sensor sensor, final BatelliData data) {
            LOGGER.debug("onBatelliPairFinished {} batelliConnected {}", data.isSuccess(), getDualModeAppEventHandler().isConnected());
            // Acts only when the handler is not yet connected, so a further successful pair event
            // does not send the start-mode command again.
            if (isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE)
                && data.isSuccess()
                && !getDualModeAppEventHandler().isConnected()) {
                batelliPairFinished(sensor);
            }
        }

        @Override
        public void onBatelliDualModeEvent(final Sensor sensor, final BatelliDualModeEvent batelliDualModeCommand) {
            ProvidedService batelliService = ProvidedService.BATELLI_DUAL_MODE_SERVICE;
            LOGGER.debug("on batelli dual mode event {}", batelliDualModeCommand);
            if (isSensorOn(batelliService)) {
                if (BatelliDualModeEvent.HEART_RATE_FOUND == batelliDualModeCommand) {
                    LOGGER.debug("*****onBatelliDualModeEvent hrFound");
                    // The heart-rate flag is set before onSensorFound, because onSensorFound calls
                    // startFSDualMode synchronously and that reads isHrFound.
                    getDualModeAppEventHandler().setHrFound(true);

                    onSensorFound(batelliService);
                } else if (BatelliDualModeEvent.HEART_RATE_LOST == batelliDualModeCommand) {
                    LOGGER.debug("*****onBatelliDualModeEvent hrLost");
                    // Losing heart rate during the countdown takes the listener back to the
                    // pre-workout views.
                    if (coachingContext.isCountDownInProgress() && inWorkoutSensorListener != null) {
                        inWorkoutSensorListener.showPreWorkoutViews();
                    }
                    // onSensorLost also restarts the Batelli sensor; the heart-rate flag is
                    // cleared afterwards and the view is forced to searching for heart rate.
                    onSensorLost(batelliService);
                    getDualModeAppEventHandler().setHrFound(false);
                    checkInworkoutSensorsStateView(InWorkoutSensorsMode.FIT_SMART_SEARCHING_FOR_HR);
                } else if (BatelliDualModeEvent.START_WORKOUT == batelliDualModeCommand) {
                    // Start and cancel requests go to the coaching event handler, where this
                    // object is registered as its RemoteWorkoutStartActionHandler by
                    // initForWorkout.
                    coachingContext.getDualModeBatelliCoachingEventHandler().handleStart();
                } else if (BatelliDualModeEvent.CANCEL_WORKOUT == batelliDualModeCommand) {
                    coachingContext.getDualModeBatelliCoachingEventHandler().handleCancel();
                } else if (BatelliDualModeEvent.HEART_RATE_NOT_DETECTED == batelliDualModeCommand) {
                    LOGGER.debug("Heart rate not detected");
                    // A restored workout shows the not-detected view, others the searching view;
                    // selectedInWorkoutSensorMode is then set to searching in both cases, so later
                    // generic refreshes show searching.
                    checkInworkoutSensorsStateView(restoringWorkout
                        ? InWorkoutSensorsMode.FIT_SMART_HR_NOT_DETECTED
                        : InWorkoutSensorsMode.FIT_SMART_SEARCHING_FOR_HR);
                    // A restart of dual mode is requested only when the handler is connected.
                    if (getDualModeAppEventHandler().isConnected()) {
                        getDualModeAppEventHandler().handleRestartDualModeEvent();
                    }
                    selectedInWorkoutSensorMode = InWorkoutSensorsMode.FIT_SMART_SEARCHING_FOR_HR;
                }
            }
        }

        @Override
        public void onBatelliEventDataReceived(final Sensor sensor, final BatelliStatisticsEventData data) {
            // The superclass handling runs first; the rest only marks Batelli as found.
            super.onBatelliEventDataReceived(sensor, data);
            // Example: a statistics event with heart rate 0 is ignored in a normal workout but
            // marks Batelli found when restoring, and a connected handler blocks this path unless
            // restoring.
            if (!isSensorFound(ProvidedService.BATELLI_DUAL_MODE_SERVICE)
                && (!getDualModeAppEventHandler().isConnected() || restoringWorkout)
                && isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE)
                && (data.getBatelliStatisticsEvent().getHeartRate() > MIN_HR_VALUE || restoringWorkout)) {
                getDualModeAppEventHandler().handleSensorFound(appContext, sensor);
                LOGGER.debug("onBatelliEventDataReceived sensor found");
                onSensorFound(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
            }
        }

    };

    /**
     * Leaves dual mode if connected, stops the Batelli sensor and shows the change-mode view;
     * onBatelliError schedules the restart afterwards.
     */
    private void handleWrongFitsmartMode() {
        LOGGER.info("handleWrongFitsmartMode");
        if (getDualModeAppEventHandler().isConnected()) {
            getDualModeAppEventHandler().handleExitDualModeEvent();
        }
        stopSensor(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        checkInworkoutSensorsStateView(InWorkoutSensorsMode.FIT_SMART_CHANGE_MODE);
    }

    private void waitAndStartInterestedSensors() {
        waitAndStartInterestedSensors(SEARCH_SENSOR_DELAY_MS);
    }

    /**
     * Cancels any pending restart, then posts a new one; new Handler() binds to the calling
     * thread's looper, so this must run on a thread that has one.
     */
    private void waitAndStartInterestedSensors(final long startSensorsDelay) {
        removeCallbacksFromHandler(startSensorsHandler, startSensorsRunnable);
        startSensorsRunnable = new Runnable() {
            @Override
            public void run() {
                // The field is cleared before starting so removeCallbacks later finds nothing
                // stale to remove.
                startSensorsRunnable = null;
                startInterestedSensors();
            }
        };
        startSensorsHandler = new Handler();
        startSensorsHandler.postDelayed(startSensorsRunnable, startSensorsDelay);
    }

    /**
     * Constructor.
     *
     * @param context - app context
     */
    @Inject
    public InWorkoutSensorHelper(final Application context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Init the in workout sensors
     *
     * @param baseWorkout             - the workout to check
     * @param inWorkoutSensorListener - the listener notified about sensor changes
     */
    public void initForWorkout(final BaseWorkout baseWorkout, final InWorkoutSensorListener inWorkoutSensorListener) {
        // Workout flags are derived once per workout from the runtime type; assessment applies
        // only to interval workouts, and strength-and-flex only when the workout is not an
        // interval workout.
        setSensorListener(inWorkoutSensorListener);
        isFreeWorkout = baseWorkout instanceof FreeWorkout;
        boolean isCardioWorkout = baseWorkout instanceof BaseIntervalWorkout;
        isAssessmentWorkout = isCardioWorkout && ((BaseIntervalWorkout) baseWorkout).isAssessment();
        isSFWorkout = !isCardioWorkout && baseWorkout instanceof BaseSfWorkout;
        // Registers this object so remote start and cancel requests reach canStart, doStart and
        // doCancel; stopSensors unregisters it by passing null.
        setDualModeWorkoutStartListener(this);
    }

    /**
     * registers sensors receiver
     *
     * @param register if true the receiver is registered, unregistered otherwise
     */
    public void registerSensorReceiver(final boolean register) {
        // Registration is needed before found and lost events can reach this class.
        if (register) {
            sensorEventReceiver.registerForAllEvent(appContext);
        } else {
            // Resets the searching-narration flag so the next registration cycle may play the
            // searching narration again.
            sensorsDataUtility.setStartSearchingPlayed(false);
            sensorEventReceiver.unregister();
        }
    }

    /**
     * Start the sensors responding to the fields.
     *
     * @param enabledHrm - if hrm is relevant
     * @param enabledSdm - if sdm is relevant
     * @param enabledBatelliDualMode - if batelli dual mode is relevant
     * @param enabledGps - if the gps is relevant
     */
    public void startSensors(final boolean enabledHrm, final boolean enabledSdm, final boolean enabledBatelliDualMode, final boolean enabledGps) {
        // Adds newly enabled services and starts them, removes and stops disabled ones, then shows
        // the assessment warning if an assessment ends up with no services.
        initInterestedServices(enabledHrm, enabledSdm, enabledBatelliDualMode, enabledGps);
        checkForAssessment();
    }

    public void cancelBatelliSyncing() {
        // Only stops a Batelli sync when a Batelli is paired and dual mode is not enabled for
        // workouts in the local settings.
        if (sensorDatabase.hasPairedBatelli() && !localSettingsService.isBatelliDualModeEnabledForWorkout()) {
            checkAndStopBatelli();
        }
    }

    /**
     * Stop sensors and gps.
     */
    public void stopSensors(final boolean backPressed) {
        // Dual mode is stopped first while interestedServices still holds Batelli; resetData runs
        // before stopGps, so the UI refreshes stopGps may post find a null listener and do
        // nothing.
        stopFSDualMode(backPressed);
        resetData();
        stopGps(backPressed);
        registerSensorReceiver(false);
        setDualModeWorkoutStartListener(null);
        removeCallbacks();
    }

    /**
     * Drops any pending view update and any pending sensor restart.
     */
    public void removeCallbacks() {
        removeCallbacksFromHandler(uiHandler, checkSensorsRunnable);
        removeCallbacksFromHandler(startSensorsHandler, startSensorsRunnable);
    }

    private void stopFSDualMode(final boolean backPressed) {
        DualModeAppCoachingEventHandler dualModeAppCoachingEventHandler = getDualModeAppEventHandler();
        // Batelli is stopped only when leaving by back press and only if it was wanted; a
        // connected handler exits dual mode, otherwise the sensor is stopped directly.
        boolean stopBatelli = backPressed && interestedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        LOGGER.debug("stopSensors stop batelli {}", stopBatelli);
        if (stopBatelli) {
             if (getDualModeAppEventHandler().isConnected()) {
                dualModeAppCoachingEventHandler.handleExitDualModeEvent();
            } else {
                 stopSensor(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
             }
        }
    }

    /**
     * Null-tolerant because both handlers are created lazily.
     */
    private void removeCallbacksFromHandler(final Handler handler, final Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void setConfiguration(final SessionConfiguration sessionConfiguration) {
        this.sessionConfigurator = sessionConfiguration;
    }

    /**
     * start the gps receiver.
     */
    public void startGps() {
        // Searching starts only when the receiver is not already acquiring.
        if (!gpsReceiver.isInAcquireState()) {
            LOGGER.debug("Start GPS");
            gpsReceiver.onStartSearchingForGps();
        }

        // A restored workout keeps its recorded route; otherwise previous points are cleared.
        if (!restoringWorkout) {
            clearMapPointSet();
        }

        gpsReceiver.addAcquireStateListener(this);
        triggerSearchingNarration();
        // Adding LOCATION here means a direct startGps call also makes GPS required for
        // allSensorsFound.
        interestedServices.add(ProvidedService.LOCATION);
        checkSensors();
        // Re-posts the last selected mode after checkSensors may have changed it.
        checkInworkoutSensorsStateView(selectedInWorkoutSensorMode);
    }

    private void clearMapPointSet() {
        // Empties the point list in place; a missing set or list is skipped.
        MapPointSet mapPointSet = coachingContext.getMapPointSet();
        if (mapPointSet != null) {
            List<MapPoint> points = mapPointSet.getPointSet();
            if (points != null) {
                points.clear();
            }
        }
    }

    /**
     * Try to stop the gps.
     *
     * @param backPressed true if back was pressed
     */
    public void stopGps(final boolean backPressed) {
        LOGGER.debug("Stop GPS");
        // Stops searching, drops the listener registration and removes GPS from both sets, so GPS
        // no longer blocks allSensorsFound.
        gpsReceiver.onStopSearchingForGps();
        gpsReceiver.removeAcquireStateListener(this);
        removeFoundSensor(ProvidedService.LOCATION);
        interestedServices.remove(ProvidedService.LOCATION);
        // On back press nothing is re-evaluated; otherwise the assessment warning, the view and
        // the start conditions are refreshed without GPS.
        if (!backPressed) {
            checkForAssessment();
            checkInworkoutSensorsStateView(selectedInWorkoutSensorMode);
            checkSensors();
        }
    }

    /**
     * Check and stop batelli sync service.
     *
     * @return true if syncer state was loading
     */
    public boolean checkAndStopBatelli() {
        // Returns true only when a paired Batelli exists and its sync is loading; the sync is then
        // cancelled and a restart of sensors is scheduled, and startSensor uses the result to hold
        // Batelli back.
        boolean fitSmartIsSyncing = false;
        Sensor sensor = getSensorForServiceFromDB(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        if (sensor != null) {
            ActivityTrackingHomeSyncManager activityTrackingHomeSyncManager = (ActivityTrackingHomeSyncManager) syncManager;
            fitSmartIsSyncing = activityTrackingHomeSyncManager.getCachedData().isLoading();
            LOGGER.debug("**SYNC: checkAndStopBatelli: {}", fitSmartIsSyncing);
            if (fitSmartIsSyncing) {
                activityTrackingHomeSyncManager.cancelFitSmartSync();
                //wait in case that sync is not finished
                waitAndStartInterestedSensors();
            }
            // Activity-tracking processing and the sync notification are cancelled whenever a
            // Batelli is paired, even if no sync was loading.
            activityTrackingHomeSyncManager.cancelActivityTrackingDataProcessing();
            syncNotification.dismissNotification();
        }
        return fitSmartIsSyncing;
    }

    /**
     * NoSensorsIncluded is true if no sensors are included in the workout
     *
     * @return true if no sensors are included
     */
    public boolean noSensorsIncluded() {
        // Also the fallback in acquiredRequiredSensors that lets a non-assessment workout start
        // with no sensors.
        return interestedServices.isEmpty();
    }

    /**
     * @return - checks if all interested sensors are found
     */
    public boolean allSensorsFound() {
        // True when interestedServices is empty, because containsAll of an empty set holds.
        return foundServices.containsAll(interestedServices);
    }

    /**
     * Resets the data for all fields.
     */
    private void resetData() {
        // Clears both sets and the listener; pending posted runnables then do nothing because they
        // check the listener.
        interestedServices.clear();
        foundServices.clear();
        inWorkoutSensorListener = null;
    }

    /**
     * Strength-and-flex workouts never touch stride or location here, whatever the flags say;
     * heart rate and Batelli are handled for every workout type.
     */
    private void initInterestedServices(final boolean hrmWorkout, final boolean sdmWorkout, final boolean batelliDualModeWorkout, final boolean gpsWorkout) {
        addInterestedService(hrmWorkout, ProvidedService.HEART_RATE);
        if (!isSFWorkout) {
            addInterestedService(sdmWorkout, ProvidedService.STRIDE);
            addInterestedService(gpsWorkout, ProvidedService.LOCATION);
        }
        addInterestedService(batelliDualModeWorkout, ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    /**
     * Example: enabling heart rate when it is already wanted returns false from add, so nothing
     * restarts; disabling it removes it from both sets and stops the sensor, and stopRemovedSensor
     * runs only if it had been wanted.
     */
    private void addInterestedService(final boolean serviceEnabled, final ProvidedService providedService) {
        boolean newSensorAdded = false;
        boolean sensorRemoved = false;
        if (serviceEnabled) {
            newSensorAdded = interestedServices.add(providedService);
            if (newSensorAdded) {
                triggerSearchingNarration();
            }
        } else {
            sensorRemoved = interestedServices.remove(providedService);
            removeFoundSensor(providedService);
            // The sensor is stopped even when the service was not wanted before.
            stopSensor(providedService);
        }
        if (newSensorAdded) {
            startInterestedSensor(providedService);
        }
        if (sensorRemoved) {
            stopRemovedSensor(providedService);
        }
    }

    /**
     * Location stops through stopGps, Batelli through dual-mode exit or a direct stop plus a
     * re-check, other services through stopSensor.
     */
    public void stopRemovedSensor(final ProvidedService providedService) {
        LOGGER.debug("Stop sensor {}", providedService);
        if (isLocationService(providedService)) {
            stopGps(false);
        } else if (isBatelli(providedService)) {
            // Removes the interest again so this also works when called from outside
            // addInterestedService.
            interestedServices.remove(providedService);
            if (getDualModeAppEventHandler().isConnected()) {
                getDualModeAppEventHandler().handleExitDualModeEvent();
            } else {
                stopSensor(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
            }
            checkSensors();
        } else {
            stopSensor(providedService);
        }
    }

    /**
     * Services with no paired sensor in the database are skipped.
     */
    private void stopSensor(final ProvidedService providedService) {
        Sensor sensor = getSensorForServiceFromDB(providedService);
        if (sensor != null) {
            SensorHelper.stopSensor(appContext, sensor);
        }
    }

    /**
     * Fires the SEARCHING trigger once per registration cycle, only if some wanted service is not
     * yet found by the sensors run service.
     */
    private void triggerSearchingNarration() {
        boolean triggerNarration = false;
        for (final ProvidedService providedService : interestedServices) {
            if (!sensorsRunService.isSensorFound(providedService)) {
                triggerNarration = true;
                break;
            }
        }

        if (triggerNarration && !sensorsDataUtility.isStartSearchingPlayed()) {
            triggerManager.fireTrigger(Trigger.SEARCHING);
            sensorsDataUtility.setStartSearchingPlayed(true);
        }
    }

    /**
     * Iterates the live set, so services added or removed inside startInterestedSensor during
     * iteration would disturb the loop.
     */
    private void startInterestedSensors() {
        for (final ProvidedService providedService : interestedServices) {
            startInterestedSensor(providedService);
        }
    }

    /**
     * Found services are skipped; location goes through startGps, other services start only when a
     * sensor is paired for them.
     */
    private void startInterestedSensor(final ProvidedService providedService) {
        if (!isSensorFound(providedService)) {
            if (isLocationService(providedService)) {
                startGps();
                checkSensors();
            } else {
                boolean sensorPaired = isSensorPaired(providedService);
                if (sensorPaired) {
                    LOGGER.info("Call Start interested sensor: {}", providedService);
                    callSensorStart(providedService);
                }
            }
        }
    }

    private void callSensorStart(ProvidedService providedService) {
        // The view and start conditions are refreshed before the start request is sent.
        checkSensors();
        startSensor(providedService);
    }

    /**
     * Batelli states take priority: while it is wanted but unfound, a connected handler without
     * heart rate shows searching for heart rate after a short delay and an unconnected one shows
     * connecting; otherwise, with any wanted service missing, the assessment warning or the
     * searching view is shown.
     */
    private void checkSensors() {
        LOGGER.debug(
            "checkSensors: isBatelliInterestedButNotFound: {}, isBatelliFoundAndSearchingHR: {}, batelli connected: {}",
            isBatelliInterestedButNotFound(), isBatelliFoundAndSearchingHR(), getDualModeAppEventHandler().isConnected());
        if (isBatelliInterestedButNotFound()) {
            if (isBatelliFoundAndSearchingHR()) {
                checkInworkoutSensorsStateView(InWorkoutSensorsMode.FIT_SMART_SEARCHING_FOR_HR, true);
            } else if (!getDualModeAppEventHandler().isConnected()) {
                checkInworkoutSensorsStateView(InWorkoutSensorsMode.FIT_SMART_CONNECTING);
            }
        } else if (!allSensorsFound()) {
            checkInworkoutSensorsStateView(isAssessmentWorkout ? InWorkoutSensorsMode.ASSESSMENT_WARNING : InWorkoutSensorsMode.SEARCHING_FOR_SENSORS);
        }
        checkWorkoutStart();
    }

    private boolean isBatelliInterested() {
        return interestedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    private boolean isBatelliFound() {
        return foundServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    private boolean isBatelliInterestedButNotFound() {
        return isBatelliInterested() && !isBatelliFound();
    }

    /**
     * Batelli is held back while its sync is still loading; checkAndStopBatelli has already
     * scheduled the restart that retries it.
     */
    private void startSensor(final ProvidedService providedService) {
        Sensor sensor = getSensorForServiceFromDB(providedService);
        if (sensor != null) {
            if (isBatelli(providedService) && checkAndStopBatelli()) {
                LOGGER.debug("**SYNC: Wait until sync is over.");
            } else {
                LOGGER.debug("**SYNC: Start sensor provided service {}", providedService);
                // A sensor already in the running list is not started again.
                if (!sensorService.getRunningSensors().contains(sensor)) {
                    SensorHelper.startSensor(appContext, sensor, providedService);
                }
            }
        }
    }

    public boolean isSensorPaired(final ProvidedService providedService) {
        return getSensorForServiceFromDB(providedService) != null;
    }

    /**
     * Check in the database which sensor is associated with the service.
     *
     * @param providedService - provided service
     * @return associated sensor
     */
    public Sensor getSensorForServiceFromDB(final ProvidedService providedService) {
        // The dual-mode service is looked up under BATELLI_SERVICE, because the paired device is
        // stored under that service.
        ProvidedService serviceInTheDb = providedService;
        if (providedService == ProvidedService.BATELLI_DUAL_MODE_SERVICE) {
            serviceInTheDb = ProvidedService.BATELLI_SERVICE;
        }
        return sensorDatabase.getSensorForService(serviceInTheDb);
    }

    private boolean isBatelli(final ProvidedService providedService) {
        return providedService == ProvidedService.BATELLI_DUAL_MODE_SERVICE;
    }

    private boolean isLocationService(final ProvidedService providedService) {
        return providedService == ProvidedService.LOCATION;
    }

    public boolean isSensorOn(final ProvidedService providedService) {
        return interestedServices.contains(providedService);
    }

    /**
     * Returns the number of sensors.
     *
     * @return the sensors count
     */
    public int getNumberOfSensors() {
        return interestedServices.size();
    }

    /**
     * Lost events for services the workout does not want are ignored.
     */
    private void checkSensorLost(final Sensor sensor, final ProvidedService providedService) {
        if (sensorContainsServiceAndIsOn(sensor, providedService)) {
            onSensorLost(providedService);
        }
    }

    private boolean sensorContainsServiceAndIsOn(final Sensor sensor, final ProvidedService providedService) {
        // A sensor reporting no services never matches.
        Set<ProvidedService> providedServices = sensor.getProvidedServices();
        return providedServices != null
            && providedServices.contains(providedService)
            && isSensorOn(providedService);
    }

    private void onSensorLost(final ProvidedService providedService) {
        // stateChanged is true only when the service had been found, so a repeat lost event does
        // not refresh the UI.
        boolean stateChanged = removeFoundSensor(providedService);
        LOGGER.debug("onSensorLost {}", providedService);
        List<Trigger> triggers = new ArrayList<Trigger>();
        switch (providedService) {
            case BATELLI_DUAL_MODE_SERVICE:
                // Batelli is restarted on every lost event, even when it had not been marked
                // found.
                startSensor(providedService);
                break;
            default:
                //ignore
                break;
        }

        if (stateChanged) {
            if (!restoringWorkout && !triggers.isEmpty()) {
                triggerManager.fireTriggers(triggers);
            }

            checkInworkoutSensorsStateView(selectedInWorkoutSensorMode);
            DualModeAppCoachingEventHandler dualModeAppCoachingEventHandler = getDualModeAppEventHandler();
            LOGGER.debug("onSensorLost stateChanged AW {}, batelliFound {}, connected {}, hrFound {}",
                isAssessmentWorkout, isBatelliFound(), dualModeAppCoachingEventHandler.isConnected(), dualModeAppCoachingEventHandler.isHrFound());
            // In an assessment, a still found, connected Batelli with heart rate is unmarked and
            // dual mode restarted, so the assessment waits for heart rate again.
            if (isAssessmentWorkout && isBatelliFound() && dualModeAppCoachingEventHandler.isConnected() && dualModeAppCoachingEventHandler.isHrFound()) {
                removeFoundSensor(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
                dualModeAppCoachingEventHandler.handleRestartDualModeEvent();
                checkInworkoutSensorsStateView(InWorkoutSensorsMode.FIT_SMART_SEARCHING_FOR_HR);
            }
            checkWorkoutStart();
        }
    }

    /**
     * Example: stride with 0 steps passes (0 > -1); heart rate with 0 bpm fails (0 > 0 is false);
     * both also require the service to be wanted.
     */
    private void checkSensorFound(final int value, final ProvidedService providedService) {
        if (!isSensorFound(providedService)) {
            boolean conditionForStepsFulfilled = providedService == ProvidedService.STRIDE ? value > MIN_STRIDE_VALUE : value > MIN_HR_VALUE;
            if (conditionForStepsFulfilled && isSensorOn(providedService)) {
                onSensorFound(providedService);
            }
        }
    }

    /**
     * Has a side effect: a service the sensors run service already reports found is added to
     * foundServices through onSensorFound, with its narration and start re-check.
     */
    public boolean isSensorFound(final ProvidedService providedService) {
        if (sensorsRunService.isSensorFound(providedService) && !foundServices.contains(providedService)) {
            onSensorFound(providedService);
        }
        return foundServices.contains(providedService) || sensorsRunService.isSensorFound(providedService);
    }

    /**
     * Work happens only on the first found event for a service, since add returns false for
     * duplicates.
     */
    private void onSensorFound(final ProvidedService providedService) {
        boolean stateChanged = addFoundSensor(providedService);
        if (stateChanged) {
            LOGGER.debug("Sensor found {}", providedService);
            List<Trigger> triggers = new ArrayList<Trigger>();
            switch (providedService) {
                case BATELLI_DUAL_MODE_SERVICE:
                    triggers.add(Trigger.HRM_FOUND);
                    // Batelli also announces stride found unless stride is wanted separately, the
                    // workout is strength-and-flex, or stride is disabled in the settings for the
                    // activity type.
                    if (!isSFWorkout && !interestedServices.contains(ProvidedService.STRIDE) && localSettingsService.isSDMEnabledForActivityType()) {
                        triggers.add(Trigger.SDM_FOUND);
                    }
                    break;
                default:
                    //ignore
                    break;
            }
            checkInworkoutSensorsStateView(selectedInWorkoutSensorMode);

            if (!triggers.isEmpty()) {
                // Narrations are suppressed while a workout is being restored.
                if (!restoringWorkout) {
                    triggerManager.fireTriggers(triggers);
                }
            }
            checkWorkoutStart();
        }
    }

    private boolean addFoundSensor(final ProvidedService providedService) {
        return foundServices.add(providedService);
    }

    private boolean removeFoundSensor(final ProvidedService providedService) {
        return foundServices.remove(providedService);
    }

    /**
     * Marks the handler found, sends the start command for the workout type to the device, then
     * refreshes the view and the start conditions.
     */
    private void batelliPairFinished(final Sensor sensor) {
        getDualModeAppEventHandler().handleSensorFound(appContext, sensor);
        BatelliEventData commandEvent = new BatelliEventData(selectBatelliWorkoutMode());
        LOGGER.debug("*****batelliPairFinished, sending start dual mode");
        SensorHelper.sendData(appContext, sensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE, commandEvent);
        checkSensors();
    }

    /**
     * Precedence is free workout, then assessment, then strength-and-flex, with coached as the
     * default.
     */
    private BatelliDualModeEvent selectBatelliWorkoutMode() {
        BatelliDualModeEvent event;
        if (isFreeWorkout) {
            event = BatelliDualModeEvent.START_DUAL_MODE;
        } else if (isAssessmentWorkout) {
            event = BatelliDualModeEvent.START_DUAL_MODE_ASSESSMENT;
        } else if (isSFWorkout) {
            event = BatelliDualModeEvent.START_DUAL_MODE_STRENGTH_AND_FLEX;
        } else {
            event = BatelliDualModeEvent.START_DUAL_MODE_COACHED;
        }
        return event;
    }

    @Override
    public void onFoundStableGpsStream(final Sensor sensor) {
        // Only the first stable stream after a loss counts as found; repeats are ignored.
        if (!isGpsFound()) {
            onSensorFound(ProvidedService.LOCATION);
            checkSensors();
        }
    }

    @Override
    public void onLostStableGpsStream(final Sensor sensor) {
        // A lost stream matters only if GPS was marked found.
        if (isGpsFound()) {
            onSensorLost(ProvidedService.LOCATION);
        }
    }

    @Override
    public void onGpsAcquireError(final int errorType) {
        // Errors are passed to the listener; without a listener they are dropped.
        if (inWorkoutSensorListener != null) {
            inWorkoutSensorListener.showPlayServicesErrorDialog(errorType);
        }
    }

    /**
     * returns if the gps is found
     *
     * @return if the gps is found
     */
    public boolean isGpsFound() {
        return foundServices.contains(ProvidedService.LOCATION);
    }

    /**
     * Check whether all requirements are  met to start the workout
     */
    public void checkWorkoutStart() {
        // The decision runs on the main thread; when restoring, start is signalled once Batelli is
        // found and connected or not wanted; an assessment shows all set or the warning; a
        // connected Batelli shows all set; otherwise, while not recording, the listener gets
        // acquiredRequiredSensors.
        if (inWorkoutSensorListener != null) {
            createUIHandler();
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (inWorkoutSensorListener != null) {
                        DualModeAppCoachingEventHandler dualModeAppCoachingEventHandler = getDualModeAppEventHandler();
                        boolean batelliFoundAndConnected = foundBatelli() && dualModeAppCoachingEventHandler.isConnected();

                        LOGGER.debug("batelliFoundAndConnected: {}, connected: {}, HR found: {}",
                            batelliFoundAndConnected, dualModeAppCoachingEventHandler.isConnected(), dualModeAppCoachingEventHandler.isHrFound());

                        if (restoringWorkout) {
                            if (batelliFoundAndConnected || !isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
                                inWorkoutSensorListener.checkWorkoutStart(true);
                            }
                        } else if (isAssessmentWorkout) {
                            // Evaluates as (found, connected and heart rate) or Batelli not
                            // wanted, because && binds tighter than ||.
                            if (batelliFoundAndConnected && dualModeAppCoachingEventHandler.isHrFound() || !isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
                                checkInworkoutSensorsStateView(allSensorsFound() ? InWorkoutSensorsMode.ASSESSMENT_ALL_SET
                                    : InWorkoutSensorsMode.ASSESSMENT_WARNING);
                            }
                        } else if (batelliFoundAndConnected) {
                            checkInworkoutSensorsStateView(InWorkoutSensorsMode.FIT_SMART_ALL_SET);
                        } else if (!coachingContext.isRecordingWorkout()) {
                            inWorkoutSensorListener.checkWorkoutStart(acquiredRequiredSensors());
                        }
                    }

                }
            });
        }
        // Runs synchronously on every call, even with no listener.
        startFSDualMode(false);
    }

    /**
     * Signals the device that the phone is ready when Batelli is found and forced, or in an
     * assessment with all sensors found, or otherwise when connected with heart rate.
     */
    public void startFSDualMode(final boolean force) {
        LOGGER.debug("*****startFSDualMode forceStart: {}, foundBatelli: {}", force, foundBatelli());
        if (foundBatelli()
            && (force
            || (isAssessmentWorkout && allSensorsFound())
            || (!isAssessmentWorkout && (isBatelliFoundAndHRFound())))) {
            LOGGER.debug("*****startFSDualMode::handle mobile ready event");
            getDualModeAppEventHandler().handleCanStartEvent();
        }
    }

    private void createUIHandler() {
        if (uiHandler == null) {
            // Bound to the main looper, so posts from any thread reach the listener on the main
            // thread.
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Example: with no wanted services, a normal workout returns true through noSensorsIncluded,
     * and an assessment returns true too because containsAll of an empty set holds.
     */
    private boolean acquiredRequiredSensors() {
        return isAssessmentWorkout ? allSensorsFound() : (allSensorsFound() || noSensorsIncluded());
    }

    private boolean foundBatelli() {
        return foundServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    /**
     * Drops the pending update and discards the handler, so the next createUIHandler makes a fresh
     * one.
     */
    private void cancelHandler(final Runnable task) {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(task);
            uiHandler = null;
        }
    }

    private void checkInworkoutSensorsStateView(final InWorkoutSensorsMode inWorkoutSensorsMode_) {
        // Records the mode so later generic refreshes re-post it; the delayed two-argument call
        // from checkSensors bypasses this and leaves the recorded mode unchanged.
        selectedInWorkoutSensorMode = inWorkoutSensorsMode_;
        checkInworkoutSensorsStateView(inWorkoutSensorsMode_, false);
    }

    private void checkInworkoutSensorsStateView(final InWorkoutSensorsMode inWorkoutSensorsMode_, final boolean withDelay) {
        // Only the newest view update survives; a still pending earlier one is cancelled.
        cancelHandler(checkSensorsRunnable);
        createUIHandler();
        checkSensorsRunnable = new Runnable() {
            @Override
            public void run() {
                if (inWorkoutSensorListener != null) {
                    inWorkoutSensorListener.updateInWorkoutSensorsState(inWorkoutSensorsMode_);
                }
            }
        };
        // Zero delay still posts, so the update always runs later on the main thread.
        uiHandler.postDelayed(checkSensorsRunnable, withDelay ? CHANGE_SENSORS_STATE_DELAY_MS : 0);
    }

    @Override
    public boolean canStart() {
        LOGGER.debug("can start from batelli {}", acquiredRequiredSensors());
        return !isAssessmentWorkout || acquiredRequiredSensors();
    }

    @Override
    public void doStart() {
        LOGGER.debug("do start from batelli");
        // Marks the session as remotely started before the listener starts the workout.
        if (sessionConfigurator != null) {
            LOGGER.debug("Set workout remoteStarted = true");
            sessionConfigurator.setRemoteStarted(true);
        }

        if (inWorkoutSensorListener != null) {
            createUIHandler();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (inWorkoutSensorListener != null) {
                        inWorkoutSensorListener.startWorkoutFromBatelli();
                    }
                }
            });
        }
    }

    @Override
    public void doCancel() {
        // Posted even without a listener; the listener is checked when the runnable runs.
        createUIHandler();
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (inWorkoutSensorListener != null) {
                    inWorkoutSensorListener.cancelWorkoutFromBatelli();
                }
            }
        });
    }

    public void setSensorListener(final InWorkoutSensorListener inWorkoutSensorListener_) {
        this.inWorkoutSensorListener = inWorkoutSensorListener_;
    }

    /**
     * Check the sensors that are already running and found.
     *
     * @param sensorStateTracker the sensor state tracker
     */
    public void checkSensorsRunning(final SensorStateTracker sensorStateTracker) {
        if (sensorStateTracker != null) {
            if (!isSFWorkout) {
                checkRunningLocationSensor();
            }
            checkRunningSensor(sensorStateTracker, ProvidedService.BATELLI_DUAL_MODE_SERVICE);
            checkRunningSensor(sensorStateTracker, ProvidedService.HEART_RATE);
            if (!isSFWorkout) {
                checkRunningSensor(sensorStateTracker, ProvidedService.STRIDE);
            }
            checkSensors();
        }
    }

    /**
     * GPS is marked found directly when satellites are already found, without narrations.
     */
    private void checkRunningLocationSensor() {
        if (gpsReceiver != null && isSensorOn(ProvidedService.LOCATION)) {
            boolean satellitesFound = gpsReceiver.areSatellitesFound();
            if (satellitesFound) {
                addFoundSensor(ProvidedService.LOCATION);
            }
            checkUIState();
        }
    }

    private void checkRunningSensor(final SensorStateTracker sensorStateTracker, final ProvidedService providedService) {
        Sensor sensor = getSensorForServiceFromDB(providedService);
        // Counts a paired sensor that is running, or a service running without a paired sensor,
        // provided the service is wanted.
        if ((sensor != null && sensorStateTracker.isRunning(sensor) && isSensorOn(providedService))
            || (sensor == null && sensorStateTracker.isServiceRunning(providedService) && isSensorOn(providedService))) {
            if (isBatelli(providedService)) {
                boolean batelliConnected = getDualModeAppEventHandler().isConnected();
                // Batelli counts as found only when connected and reporting heart rate.
                if (batelliConnected
                    && getDualModeAppEventHandler().isHrFound()) {
                    addFoundSensor(providedService);
                }
            } else {
                addFoundSensor(providedService);
            }
            checkUIState();
        }
    }

    /**
     * Re-posts the selected mode, then re-runs the sensor checks and the start check.
     */
    private void checkUIState() {
        checkInworkoutSensorsStateView(selectedInWorkoutSensorMode);
        checkSensors();
        checkWorkoutStart();
    }

    /**
     * Passing null detaches this object from remote start and cancel requests.
     */
    private void setDualModeWorkoutStartListener(final DualModeBatelliCoachingEventHandler.RemoteWorkoutStartActionHandler remoteWorkoutStartActionHandler) {
        coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(remoteWorkoutStartActionHandler);
    }

    /**
     * Reads only the handler flags and does not consult foundServices.
     */
    private boolean isBatelliFoundAndSearchingHR() {
        DualModeAppCoachingEventHandler dualModeAppCoachingEventHandler = getDualModeAppEventHandler();
        return dualModeAppCoachingEventHandler.isConnected() && !dualModeAppCoachingEventHandler.isHrFound();
    }

    private boolean isBatelliFoundAndHRFound() {
        DualModeAppCoachingEventHandler dualModeAppCoachingEventHandler = getDualModeAppEventHandler();
        return dualModeAppCoachingEventHandler.isConnected() && dualModeAppCoachingEventHandler.isHrFound();
    }

    private DualModeAppCoachingEventHandler getDualModeAppEventHandler() {
        return coachingContext.getDualModeAppCoachingEventHandler();
    }

    /**
     * Each flag needs the service to be wanted and found; isSensorFound may first add services the
     * sensors run service reports found.
     */
    public SensorConfiguration getSensorConfiguration() {
        SensorConfiguration sensorConfiguration = new SensorConfiguration();
        sensorConfiguration.setBatelliFound(isSensorOnAndFound(ProvidedService.BATELLI_DUAL_MODE_SERVICE));
        sensorConfiguration.setStrideFound(isSensorOnAndFound(ProvidedService.STRIDE));
        sensorConfiguration.setHrFound(isSensorOnAndFound(ProvidedService.HEART_RATE));
        sensorConfiguration.setGpsFound(isSensorOnAndFound(ProvidedService.LOCATION));
        return sensorConfiguration;
    }

    private boolean isSensorOnAndFound(final ProvidedService providedService) {
        return isSensorOn(providedService) && isSensorFound(providedService);
    }

    /**
     * Only assessments with no wanted services get the warning and a start re-check.
     */
    public void checkForAssessment() {
        if (isAssessmentWorkout && interestedServices.isEmpty()) {
            checkInworkoutSensorsStateView(InWorkoutSensorsMode.ASSESSMENT_WARNING);
            checkWorkoutStart();
        }
    }

    public boolean isHrmPaired() {
        // True when either a Batelli or a dedicated heart-rate sensor is paired.
        return isSensorPaired(ProvidedService.BATELLI_DUAL_MODE_SERVICE) || isSensorPaired(ProvidedService.HEART_RATE);
    }

    /**
     * Should be set before sensors start, since narration, map clearing and start rules read it.
     */
    public void setRestoringWorkout(final boolean restoringWorkout) {
        this.restoringWorkout = restoringWorkout;
    }
}
