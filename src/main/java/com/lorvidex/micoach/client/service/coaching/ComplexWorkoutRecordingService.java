/*
 * Records one workout session at a time. beginRoute creates a new CompletedWorkout and
 * restoreRoute resumes a saved one in a paused state; both put a fresh DefaultWorkoutManager, the
 * data store and the reading collector into the shared CoachingContext, set up narration settings
 * in TriggerManagerData, and start the controller and the timer. While recording, the inner
 * broadcast receiver turns sensor events into found/lost changes in the foundServices set, and
 * each change fires narration triggers, updates CoachingContext flags and is counted through
 * ReportErrorService. Smoothed GPS readings come in through newSmoothedGpsReadingAvailable and are
 * throttled into the manager and map track, while broadcastStatistics copies the manager's
 * statistics into the record, can persist it, and broadcasts an Intent. endRoute tears all this
 * down in a fixed order and needs smootherOperations, which only beginRoute or restoreRoute
 * assign.
 */
package com.lorvidex.micoach.client.service.coaching;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.batelli.calibration.DualModeBatelliCalibrationService;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.gps.GpsStatusListener;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmootherInput;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.gps.receiver.logging.SensorsLogger;
import com.lorvidex.micoach.client.service.gps.receiver.recording.SmootherOperations;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutController;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SensorConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.pause.AutoPauseController;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.replay.EventReader;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.hrm.HrmPoint;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.CloseableIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;

/**
 * The Class ComplexWorkoutRecordingService.
 */
@Singleton
public class ComplexWorkoutRecordingService implements WorkoutRecordingService {
    
    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ComplexWorkoutRecordingService.class);
    
    /** The Constant MIN_SDM_VALUE. */
    private static final int MIN_SDM_VALUE = -1;
    
    /** The Constant MIN_HR_VALUE. */
    private static final int MIN_HR_VALUE = 0;
    
    /** The Constant MIN_GPS_INTERGAP_MSECS_GPS_FOR_SAVING. */
    private static final long MIN_GPS_INTERGAP_MSECS_GPS_FOR_SAVING = 190;
    
    /** The Constant CENTISECOND_TO_MILISECOND. */
    private static final long CENTISECOND_TO_MILISECOND = 10;
    
    /** The current timestamp. */
    private long currentTimestamp = 0;
    
    /** The lost gps feed. */
    private boolean lostGPSFeed = false;
    
    /** The time tracker. */
    @Inject
    private WorkoutTimeTracker timeTracker;
    
    /** The user profile service. */
    @Inject
    private UserProfileService userProfileService;
    
    /** The application. */
    @Inject
    private Application application;
    
    /** The services found. */
    private Set<ProvidedService> foundServices = new HashSet<ProvidedService>();
    
    /** The time last point saved. */
    private long timeLastPointSaved;
    
    /** The gps receiver. */
    @Inject
    private Provider<GpsReceiver> gpsReceiver;
    
    /** The workout controller. */
    @Inject
    private WorkoutController workoutController;
    
    /** The event logger provider. */
    @Inject
    private Provider<WorkoutEventLogger> eventLoggerProvider;
    
    /** The workout util service. */
    @Inject
    private WorkoutRunnerService workoutUtils;
    
    /** The workout data factory provider. */
    @Inject
    private ContextScopedProvider<WorkoutDataFactory> workoutDataFactoryProvider;
    
    /** The workout service. */
    @Inject
    private CompletedWorkoutService workoutService;
    
    /** The batelli data provider. */
    @Inject
    private BatelliDataProvider batelliDataProvider;
    
    /** The bluetooth off. */
    private boolean bluetoothOff;
    
    /** The smoother operations. */
    private SmootherOperations smootherOperations;
    
    /** The auto pause controller. */
    @Inject
    private AutoPauseController autoPauseController;
    
    /** The runscore service. */
    @Inject
    private RunScoreService runscoreService;
    
    /** The trigger manager. */
    @Inject
    private TriggerManager triggerManager;
    
    /** The trigger manager data. */
    @Inject
    private TriggerManagerData triggerManagerData;
    
    /** The global settings service. */
    @Inject
    private GlobalSettingsService globalSettingsService;
    
    /** The calibration helper. */
    @Inject
    private StrideSensorCalibrationHelper calibrationHelper;
    
    /** The coaching context. */
    @Inject
    private CoachingContext coachingContext;
    
    /** The is sf workout. */
    private boolean isSFWorkout;
    
    /** The device id provider. */
    @Inject
    private DeviceIdProvider deviceIdProvider;
    
    /** The device accessory helper. */
    @Inject
    private DeviceAccessoryHelper deviceAccessoryHelper;
    
    /** The reading collector. */
    @Inject
    private WorkoutReadingCollector readingCollector;
    
    /** The report error service. */
    @Inject
    private ReportErrorService reportErrorService;
    
    /** The time provider. */
    @Inject
    private TimeProvider timeProvider;
    
    /** The audio manager service. */
    @Inject
    private Provider<AudioManagerService> audioManagerService;
    
    /** The paceSmoothingFilter. */
    @Inject
    private PaceSmoothingFilter paceSmoothingFilter;
    
    /** The local settings service. */
    @Inject
    private LocalSettingsService localSettingsService;
    
    /** The dual mode batelli calibration service. */
    @Inject
    private DualModeBatelliCalibrationService dualModeBatelliCalibrationService;
    
    /** The searching played. */
    private boolean searchingPlayed;
    
    /** The offline logger. */
    @Inject
    private OfflineLogger offlineLogger;

    /**
     * RECEIVER.
     */
    private SensorServiceBroadcastReceiver receiver = new SensorServiceBroadcastReceiver() {
        
        // Sensor loss is not handled here; the outer onSensorLost decides from the sensor's
        // provided services which of fit-smart, heart rate, stride and location to drop.
        @Override
        public void sensorLost(Sensor sensor) {
            LOGGER.debug("onSensorLost {}", sensor); //$NON-NLS-1$
            ComplexWorkoutRecordingService.this.onSensorLost(sensor);
            
        }
        
        /**
         * Handles heart rate lost and found events reported by Batelli in Dual Mode.
         */
        @Override
        public void onBatelliDualModeEvent(Sensor origin, BatelliDualModeEvent event) {
            // A dual-mode heart-rate loss only removes the heart-rate entry. A dual-mode
            // heart-rate recovery also records the dual-mode service as present, so isFitSmartLost
            // turns false.
            if (event == BatelliDualModeEvent.HEART_RATE_LOST) {
                LOGGER.debug("onBatelliDualModeEvent batelli HEART_RATE_LOST"); //$NON-NLS-1$
                onHRMLost();
            }
            else if (event == BatelliDualModeEvent.HEART_RATE_FOUND) {
                LOGGER.debug("onBatelliDualModeEvent batelli HEART_RATE_FOUND"); //$NON-NLS-1$
                // onHRMFound runs before onFitSmartFound and checks origin's own provided services
                // to choose between the dual-mode handler and the plain heart-rate flag in the
                // sensor configuration.
                onHRMFound(origin);
                onFitSmartFound();
            }
        }
        
        // The base class handles the sample first. onSensorFound then decides from the stride
        // value whether the stride service counts as found or lost.
        @Override
        public void receivedStride(Sensor origin, StrideData data) {
            super.receivedStride(origin, data);
            onSensorFound(origin, data);
        }
        
        // The wall-clock time is stored before gpsPointReceived runs, so getLastGpsPointTimestamp
        // is already up to date. gpsPointReceived itself only does work when the feed was marked
        // lost.
        @Override
        public void receivedLocation(Sensor origin, LocationReading data) {
            super.receivedLocation(origin, data);
            setLastGpsPointTime();
            gpsPointReceived();
        }
        
        // Each heart-rate sample passes through onSensorFound. A sample of zero or less flips
        // heart rate to lost, and the next positive sample flips it back.
        @Override
        public void receivedHeartRate(Sensor origin, HeartRateData data) {
            super.receivedHeartRate(origin, data);
            onSensorFound(origin, data);
        }
        
        // Any statistics event from a dual-mode sensor marks the dual-mode service present.
        // onSensorFound then reads the heart-rate and stride values carried inside the event.
        @Override
        public void onBatelliEventDataReceived(Sensor origin, BatelliStatisticsEventData batelliData) {
            super.onBatelliEventDataReceived(origin, batelliData);
            onFitSmartFound();
            onSensorFound(origin, batelliData);
        }
        
        // The flag is set first, so onSensorFound ignores every later sample until onBluetoothOn
        // clears it. Then all three services are dropped; each drop only triggers narration and
        // counting if that service was in the set.
        @Override
        public void onBluetoothOff(int previousState) {
            super.onBluetoothOff(previousState);
            bluetoothOff = true;
            onFitSmartLost();
            onSDMLost();
            onHRMLost();
        }
        
        // Only the guard flag is cleared here. Services become found again only when fresh sensor
        // data arrives through the receiver.
        @Override
        public void onBluetoothOn(int previousState) {
            super.onBluetoothOn(previousState);
            bluetoothOff = false;
        }
        
        /**
         * Updates workout status when a supported sensor was found.
         * 
         * @param origin
         *            - sensor that is found, can't be null
         * @param extraData
         *            - the data received from sensor, e.g. {@link BatelliStatisticsEventData}
         */
        private void onSensorFound(final Sensor origin,
                final Parcelable extraData) {
            // While Bluetooth is reported off, incoming data changes nothing, even if a late
            // sample is still delivered.
            if (!bluetoothOff) {
                // The dual-mode test comes first. A sensor that advertises dual mode together with
                // HEART_RATE or STRIDE is therefore handled only by this branch.
                if (origin.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
                    // With no extra data, both heart rate and stride default to found. Extra data
                    // of any type other than BatelliStatisticsEventData leaves both false, so
                    // heart rate is reported lost.
                    boolean hrFound = extraData == null;
                    boolean srFound = extraData == null;
                    if (extraData instanceof BatelliStatisticsEventData) {
                        BatelliStatisticsEventData batelliStatisticsEventData = (BatelliStatisticsEventData)extraData;
                        // Heart rate must be above 0, so a reported 0 counts as lost. Stride rate
                        // only has to be above -1, so a stride rate of 0 still counts as found.
                        hrFound = batelliStatisticsEventData.getBatelliStatisticsEvent().getHeartRate() > MIN_HR_VALUE;
                        srFound = batelliStatisticsEventData.getBatelliStatisticsEvent().getStrideRate() > MIN_SDM_VALUE;
                    }
                    if (hrFound) {
                        onHRMFound(origin);
                    }
                    else {
                        onHRMLost();
                    }
                    
                    // Dual-mode stride is only reported as found when the SDM is not enabled for
                    // the workout and this is not a strength-and-flex session. Dual-mode stride
                    // loss is handled in onSensorLost, which applies the same SDM setting.
                    if (srFound && !localSettingsService.isSDMEnabledForWorkout()
                            && !isSFWorkout) {
                        onSDMFound();
                    }
                }
                else if (origin.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
                    // A plain heart-rate sensor only counts as found with HeartRateData above 0.
                    // Any other payload, including null, is treated as a loss.
                    boolean hrFound = false;
                    if (extraData instanceof HeartRateData) {
                        HeartRateData heartRateData = (HeartRateData)extraData;
                        hrFound = heartRateData.getHeartRate() > MIN_HR_VALUE;
                    }
                    if (hrFound) {
                        onHRMFound(origin);
                    }
                    else {
                        onHRMLost();
                    }
                }
                else if (origin.getProvidedServices().contains(ProvidedService.STRIDE)) {
                    // During strength-and-flex sessions, stride sensor samples are ignored
                    // altogether, so the stride entry never changes from this path.
                    if (!isSFWorkout) {
                        boolean sdmFound = false;
                        if (extraData instanceof StrideData) {
                            StrideData strideData = (StrideData)extraData;
                            // Example: a stride rate of 0 (standing still) is greater than -1 and
                            // keeps the sensor found. Only a negative stride rate, or a payload
                            // that is not StrideData, reports it lost.
                            sdmFound = strideData.getCurrentStrideRate() > MIN_SDM_VALUE;
                        }
                        if (sdmFound) {
                            onSDMFound();
                        }
                        else {
                            onSDMLost();
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Triggered when currently in use sensor was found.
     */
    private void onFitSmartFound() {
        // Adding an entry that is already present has no effect. isFitSmartLost and
        // endBatelliDualMode read this entry.
        foundServices.add(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }
    
    /**
     * Triggered when disconnected from Batelli sensor.
     */
    private void onFitSmartLost() {
        foundServices.remove(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }
    
    @Override
    public boolean isFitSmartLost() {
        // Returns true until a dual-mode statistics event or a heart-rate-found event arrives. It
        // is true again after Bluetooth turns off, after the dual-mode sensor is lost, and after
        // endRoute clears the set.
        return !foundServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }
    /**
     * Updates workout status and triggers some media narration when HRM was found.
     * 
     * @param origin
     *            - hear rate sensor that is found, can be Batelli, can't be null
     */
    private void onHRMFound(Sensor origin) {
        // Set.add returns false when heart rate is already present, so only a lost-to-found change
        // fires HRM_FOUND and counts a recovery. Example: three samples of 140 bpm produce one
        // trigger and one incrementFound.
        if (foundServices.add(ProvidedService.HEART_RATE)) {
            // A dual-mode source notifies the dual-mode coaching handler and sets the Batelli flag
            // in the sensor configuration. Any other source sets the plain heart-rate flag
            // instead.
            if (origin.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
                coachingContext.getDualModeAppCoachingEventHandler().handleSensorFound(application, origin);
                getSensorConfiguration().setBatelliFound(true);
            }
            else {
                getSensorConfiguration().setHrFound(true);
            }
            fireTrigger(Trigger.HRM_FOUND);
            coachingContext.setHrmLost(false);
            HRMLost(false);
        }
    }
    
    /**
     * Triggered when heart rate sensor feed was lost.
     */
    private void onHRMLost() {
        // remove returns true only when heart rate was present. Repeated loss events therefore
        // fire HRM_LOST, set the context flag and count a loss only once per found period.
        if (foundServices.remove(ProvidedService.HEART_RATE)) {
            fireTrigger(Trigger.HRM_LOST);
            coachingContext.setHrmLost(true);
            HRMLost(true);
        }
    }
    
    /**
     * Triggered when Stride Sensor was found.
     */
    private void onSDMFound() {
        // Only the first sample after a loss can fire SDM_FOUND and count a recovery, and both
        // also require the SDM to be enabled for the activity type.
        if (foundServices.add(ProvidedService.STRIDE)) {
            LOGGER.debug("**SENSOR: SDM found., bluetoothOff: {}", (bluetoothOff)); //$NON-NLS-1$
            
            if (localSettingsService.isSDMEnabledForActivityType()) {
                this.fireTrigger(Trigger.SDM_FOUND);
                SDMLost(false);
            }
        }
        // These two lines run on every call, not only on a transition. strideFound stays true in
        // the sensor configuration, and onSDMLost checks it before announcing a loss.
        getSensorConfiguration().setStrideFound(true);
        coachingContext.setSDMLost(false);
    }
    
    /**
     * Triggered when Stride Sensor was lost.
     */
    private void onSDMLost() {
        
        // Like onHRMLost, this acts only when stride was present. The trigger, the context flag
        // and the loss count also require strideFound and the SDM to be enabled for the activity
        // type; otherwise only the set entry is removed.
        if (foundServices.remove(ProvidedService.STRIDE)) {
            LOGGER.debug("**SENSOR: SDM lost."); //$NON-NLS-1$
            
            if (getSensorConfiguration().isStrideFound() && localSettingsService.isSDMEnabledForActivityType()) {
                fireTrigger(Trigger.SDM_LOST);
                coachingContext.setSDMLost(true);
                SDMLost(true);
            }
        }
    }
    
    /**
     * Handle searching narration.
     */
    private void handleSearchingNarration() {
        // SEARCHING plays once for a run of losses. Example: HRM lost, then GPS lost, plays
        // SEARCHING once; a later HRM_FOUND calls resetPlaySearching, so the next loss plays it
        // again.
        if (!searchingPlayed) {
            fireTrigger(Trigger.SEARCHING);
        }
        searchingPlayed = true;
    }
    
    /**
     * Reset play searching.
     */
    private void resetPlaySearching() {
        searchingPlayed = false;
    }
    
    /**
     * Sets the last gps point time.
     */
    private synchronized void setLastGpsPointTime() {
        // Uses System.currentTimeMillis, not timeProvider, so the value matches the wall-clock
        // fallback returned by the getter.
        lastGpsPointTimestamp = System.currentTimeMillis();
    }
    
    /**
     * Gets the last gps point time.
     * 
     * @return the last gps point time
     */
    @Override
    public synchronized long getLastGpsPointTimestamp() {
        // Zero means no point has been received yet, or endRoute has reset it. The current time is
        // returned instead, so a caller that measures time since the last point sees about 0
        // rather than the whole epoch.
        return lastGpsPointTimestamp == 0 ? System.currentTimeMillis() : lastGpsPointTimestamp;
    }
    
    /** The last gps point timestamp. */
    private long lastGpsPointTimestamp;
    
    /**
     * Handle lost feed from sensor.
     * 
     * @param sensor
     *            - lost sensor
     */
    private void onSensorLost(Sensor sensor) {
        // Losing a dual-mode sensor drops fit-smart and heart rate. Stride is dropped only when
        // the SDM is not enabled for the workout, the same setting that onSensorFound applies
        // before reporting dual-mode stride as found.
        if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
            onFitSmartLost();
            onHRMLost();
            if (!localSettingsService.isSDMEnabledForWorkout()) {
             onSDMLost();   
            }
        }
        else if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
            onHRMLost();
        }
        else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE) && !isSFWorkout) {
            onSDMLost();
        }
        // This check stands apart from the else-if chain, so a sensor that provides location
        // together with another service goes through both paths.
        if (sensor.getProvidedServices().contains(ProvidedService.LOCATION)) {
            LOGGER.debug("***gps sensorLost location lost");
            offlineLogger.writeLogLine("***gps sensorLost");
            this.setGPSFeedLost();
        }
    }
    
    @Override
    public synchronized void newSmoothedGpsReadingAvailable(SmootherResult smootherResult) {
        // Readings that arrive while no workout is running, or while it is paused, are discarded
        // and not queued for later.
        if (!coachingContext.isWorkoutRunningAndNotPaused()) {
            LOGGER.debug("Smoothed reading dropped: not recording workout."); //$NON-NLS-1$
            return;
        }
        
        // A missing result or a missing smoothed reading is dropped before processSmoothedReading,
        // which reads the reading without checking for null.
        if (smootherResult == null || smootherResult.getSmoothedReading() == null) {
            LOGGER.debug("Smoothed reading dropped: null values provided."); //$NON-NLS-1$
            return;
        }
        
        processSmoothedReading(smootherResult);
    }
    
    /**
     * Process smoothed reading.
     * 
     * @param smootherResult
     *            the smoother result
     */
    private void processSmoothedReading(SmootherResult smootherResult) {
        GpsReading smoothedReading = smootherResult.getSmoothedReading();
        
        long readingTimestamp = smoothedReading.getTimestamp();
        
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        
        // Points are saved at most once per 190 ms. Example: last saved at 10,000 ms; a reading at
        // 10,150 is skipped (gap 150), one at 10,200 is saved and becomes the new reference.
        // Skipped readings still reach auto-pause and speed processing below.
        if (((readingTimestamp - timeLastPointSaved) >= MIN_GPS_INTERGAP_MSECS_GPS_FOR_SAVING)
                && !coachingContext.isRecordingWorkoutPaused()) {
            timeLastPointSaved = readingTimestamp;
            int currentAutoLapMarker = 0;
            
            boolean isAutoLap = false;
            
            // The auto-lap marker timestamp is in centiseconds. It is multiplied by 10 to get
            // milliseconds and then shifted back by the time provider offset. Example: marker
            // 12,345 cs gives 123,450 ms; with offset 450, a reading at 123,000 ms or later is
            // tagged.
            if (coachingContext.getAutoLapPlacer().getLastAutoLapMarker() != null) {
                LapMarker autoLapMarker = coachingContext.getAutoLapPlacer()
                        .getLastAutoLapMarker();
                
                if (readingTimestamp >= (autoLapMarker.getTimestamp() * CENTISECOND_TO_MILISECOND
                        - timeProvider.getOffset()) && !autoLapMarker.isUsedInRecordingService()) {
                    isAutoLap = true;
                    currentAutoLapMarker = (int) coachingContext.getLastAutoLapMarker();
                    // Marking the lap as used means only the first saved point at or after the
                    // marker carries the auto-lap flag; later points are saved without it.
                    autoLapMarker.setUsedInRecordingService(true);
                }
            }
            
            // The workout manager gets the reading before it is added to map tracking, together
            // with the lap flag and lap number worked out above.
            workoutManager.reportGpsReading(smoothedReading);
            workoutUtils.addToMapPointTracking(
                    smoothedReading, isAutoLap, currentAutoLapMarker);
        }
        
        // Auto-pause sees every smoothed result, including the ones the 190 ms throttle did not
        // save.
        autoPauseController.updateFromGps(smootherResult);
        
        offlineLogger.writeLogLine("Raw speed from ComplexWorkoutRecordingService: " + smootherResult.getRawSpeed());

        // GPS speed is used when the session has no SDM, the activity is not walking or running,
        // the SDM is lost, or the manager names GPS as the speed source. Otherwise speed
        // processing and calibration input are skipped for this reading.
        if (!coachingContext.getSessionConfiguration().isSdm() 
                || !workoutManager.isWalkingOrRunningActivityType()
                || coachingContext.isSdmLost()
                || workoutManager.isSpeedSourceGps()) {
            float speedToServe = processSmoothedSpeed(smootherResult);
            // processSmoothedSpeed returns mph, and the calibration service is given the value
            // converted to kph together with the full smoother result.
            dualModeBatelliCalibrationService.receivedSmoothedLocation(smootherResult,
                    UtilsMath.mphToKph(speedToServe));
        }
    }
    
    /**
     * Process smoothed speed.
     * 
     * @param smootherResult
     *            the smoother result
     * @return the float
     */
    private float processSmoothedSpeed(SmootherResult smootherResult) {
        float speed;

        // The speed comes directly from the smoother when the smoother provides one. Otherwise the
        // pace filter stored in the context, which begin and restore set to the injected filter
        // after resetting it, works out the speed from the result.
        if (smootherResult.hasSmoothedSpeed()) {
            speed = UtilsMath.thousandthMetersPerSecToMph(smootherResult.getSmoothedSpeed());
        } else {
            // The smoother still has to calculate speed itself
            PaceSmoothingFilter pacer = coachingContext.getSpeedSmoother();
            pacer.submitForPaceSmoothing(PaceSmootherInput.fromDistanceSmootherResult(smootherResult));
            speed = pacer.getCurrentSpeed();
        }

        GpsReading gpsReading = smootherResult.getSmoothedReading();
        
        // The computed speed is written into the smoothed reading itself, so the sensors log below
        // records the reading with its speed set.
        gpsReading.setSpeed(speed);
        
        SensorsLogger sensorsLogger = coachingContext.getSensorsLogger();
        // The sensors logger is optional in the context; without one, logging is skipped.
        if (sensorsLogger != null) {
            sensorsLogger.log("smoothed_gps", gpsReading);
        }
        
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        offlineLogger.writeLogLine("Reported speed from ComplexWorkoutRecordingService: " + speed);
        
        boolean useGpsForThisWorkout = workoutManager.isWalkingOrRunningActivityType();
        // && binds tighter than ||, so speed is reported when the activity is not walking or
        // running, the session has no SDM, or the SDM is configured and lost. Example: running
        // with a working SDM reports nothing here; the speed is only returned for calibration.
        if (!useGpsForThisWorkout
                || !coachingContext.getSessionConfiguration().isSdm()
                || coachingContext.getSessionConfiguration().isSdm()
                        && coachingContext.isSdmLost()) {
            LOGGER.debug("--WORKOUT: processSmoothedSpeed. speed: {}", speed); //$NON-NLS-1$
            workoutManager.reportCurrentSpeed(speed);
            // The statistics snapshot is recorded with the reading's own timestamp, not the
            // current time.
            readingCollector.reportStatistics(
                    smootherResult.getSmoothedReading().getTimestamp(),
                    workoutManager.getWorkoutStatistics());
        }
        return speed;
    }
    
    /**
     * Updates workout using GPS state.
     * 
     * @param currRecordingStore
     *            - instance of current workout
     * @param stats
     *            - workout statistics
     */
    private void updateWorkoutUsesGpsState(CompletedWorkout currRecordingStore,
            WorkoutStatistics stats) {
        // The used-GPS flag is cleared only when the workout was marked as using GPS, the total
        // distance is exactly 0, and the collector has never reported a GPS reading. A missing
        // collector is only logged.
        if (currRecordingStore.isWorkoutUsedGps() && stats.getTotalDistance() == 0) {
            WorkoutReadingCollector readingCollector = coachingContext.getReadingCollector();
            if (readingCollector != null) {
                if (!readingCollector.hasReportedGps()) {
                    currRecordingStore.setWorkoutUsedGps(false);
                }
            }
            else {
                LOGGER.error("WorkoutReadingCollector null. Probably you have run with GPS but no data has received or other unknown problem occurred"); //$NON-NLS-1$
            }
        }
    }
    
    @Override
    public void broadcastStatistics(boolean storeInPersistentStorage) {
        // Does nothing unless a workout is being recorded and is not paused, so no statistics are
        // saved or broadcast during a pause.
        if (coachingContext.isRecordingWorkout() && !coachingContext.isRecordingWorkoutPaused()) {
            try {
                CompletedWorkout currRecordingStore = coachingContext.getCurrentRecordingStore();
                WorkoutManager currentWorkoutManager = coachingContext.getCurrentWorkoutManager();
                
                // After endRoute clears the manager, this returns early inside the try, and
                // nothing is saved or broadcast.
                if (currentWorkoutManager == null) {
                    return;
                }
                
                WorkoutStatistics currStats = currentWorkoutManager.getWorkoutStatistics();
                
                if (currRecordingStore != null && currStats != null) {
                    // The original used-GPS flag is remembered so the temporary clearing below can
                    // affect the save and then be undone, leaving the in-memory record as it was.
                    boolean workoutUsedGpsOriginalValue = currRecordingStore.isWorkoutUsedGps();
                    
                    updateWorkoutUsesGpsState(currRecordingStore, currStats);

                    // When heart rate is not in the found set, the current heart rate is zeroed,
                    // so the stored record, the HRM point and the broadcast do not show an old
                    // value.
                    if (!foundServices.contains(ProvidedService.HEART_RATE)) {
                        currStats.setCurrentHeartRate(0);
                    }
                    
                    currRecordingStore.setAvgHeartRate(currStats.getTotalAvgHeartRate());
                    currRecordingStore.setAvgStrideRate(currStats.getTotalAvgStrideRate());
                    currRecordingStore.setStatistics(currStats);
                    
                    if (storeInPersistentStorage) {
                        // Strength-and-flex records update only their statistics; any other record
                        // is saved in full.
                        if (currRecordingStore.isSfWorkout()) {
                            workoutService.updateStatistics(currRecordingStore);
                        } else {
                            workoutService.save(currRecordingStore);
                        }
                    }
                    
                    // The flag is restored after the optional save, so updateWorkoutUsesGpsState
                    // can clear it again on the next call if distance is still 0.
                    currRecordingStore.setWorkoutUsedGps(workoutUsedGpsOriginalValue);
                    coachingContext.setLastWorkoutStatistics(currStats);
                    
                    coachingContext.getActiveLapStatisticsService().updateLapStatistics(currStats);
                    
                    // HRM points are keyed by timeProvider time divided by 1000, the same division
                    // that turns milliseconds into seconds.
                    coachingContext.addHrmPoint(
                        timeProvider.now() / 1000L,
                        new HrmPoint(currStats.getCurrentHeartRate()));
                    
                    // The Intent is built by createStatsBroadcast, so listeners get the statistics
                    // and the coach state together.
                    application.sendBroadcast(createStatsBroadcast(currStats));
                    
                    if (coachingContext.getSessionConfiguration().isBatelliDualMode()) {
                        coachingContext.getDualModeAppCoachingEventHandler().handleScreenUpdateEvent(
                            coachingContext,
                            currStats);
                    }
                }
            }
            catch (Exception e) {
                // Exceptions from saving, lap statistics or broadcasting are logged and not
                // rethrown, so callers of broadcastStatistics never see a failure.
                LOGGER.error("Error while flushing WO statistics", e); //$NON-NLS-1$
            }
        }
    }
    
    @Override
    public Intent createStatsBroadcast(WorkoutStatistics stats) {
        // The broadcast carries the statistics object under EXTRA_STATISTICS and the trigger
        // manager's current coach state. Receivers must match these exact action and key strings.
        Intent intent = new Intent("ACTION_UPDATE_WORKOUT_STATISTICS");
        intent.putExtra("EXTRA_STATISTICS", stats);
        intent.putExtra("WorkoutStatisticsReceiver.CoachState", triggerManagerData.getCoachState());
        return intent;
    }
    
    @Override
    public void restoreRoute(CompletedWorkout restoredWorkout,
            BaseWorkout templateWorkout, SessionConfiguration sensorSettings)
            throws DataAccessException {
        
        WorkoutStatistics stats = restoredWorkout.getStatistics();
        
        // The restored statistics become the last known statistics before anything else runs. They
        // also seed the manager through startNewWorkout below.
        coachingContext.setLastWorkoutStatistics(stats);
        
        // Whether the session is strength-and-flex comes from the restored record's type, and it
        // gates the stride, GPS and narration setup that follows.
        this.isSFWorkout = WorkoutType.STRENGTH_AND_FLEX.equals(restoredWorkout.getWorkoutType());
        
        Map<Long, HrmPoint> hrPointsDisplay = coachingContext.getHrPointsDisplay();
        if (hrPointsDisplay != null) {
            hrPointsDisplay.clear();
        }
        
        boolean hasHRMSensorEnabled = sensorSettings.isHrm();
        // Found flags come from the sensor configuration in the coaching context, not from this
        // service's own set, which endRoute has cleared.
        boolean isHRMFound = coachingContext.getSessionConfiguration().getSensorConfiguration().isHrFound();
        
        boolean hasSDMSensorEnabled = sensorSettings.isSdm();
        boolean isStrideFound = coachingContext.getSessionConfiguration().getSensorConfiguration().isStrideFound();
        
        // These calls use the same codes as the loss helpers: 1001 for HRMLost, 1002 for SDMLost
        // and 1000 for GPSLost. The boolean passed is whether that sensor is lost.
        if ((hasHRMSensorEnabled) && (isHRMFound)) {
            foundServices.add(ProvidedService.HEART_RATE);
            reportErrorService.restoreWorkout(1001, false);
        }
        else if (!isHRMFound) {
            reportErrorService.restoreWorkout(1001, true);
        }
        
        if ((!this.isSFWorkout) && (hasSDMSensorEnabled) && (isStrideFound)) {
            foundServices.add(ProvidedService.STRIDE);
            reportErrorService.restoreWorkout(1002, false);
        }
        else if ((!this.isSFWorkout) && (hasSDMSensorEnabled)) {
            reportErrorService.restoreWorkout(1002, true);
        }
        
        boolean hasBatelliDualModeSensorEnabled = sensorSettings.isBatelliDualMode();
        
        // In dual mode, heart rate and stride count as found. Because add returns false when the
        // entry is already present, a service found just above is not reported a second time.
        if (hasBatelliDualModeSensorEnabled) {
            if (foundServices.add(ProvidedService.HEART_RATE)) {
                reportErrorService.restoreWorkout(1001, false);
            }
            // Short-circuit evaluation means strength-and-flex sessions never add stride here.
            if ((!this.isSFWorkout) && foundServices.add(ProvidedService.STRIDE)) {
                reportErrorService.restoreWorkout(1002, false);
            }
        }
        
        // smootherOperations must be set before endRoute, which calls restartWithFlush on it.
        smootherOperations = gpsReceiver.get().getSmootherOperations();
        
        boolean hasGPSSensorEnabled = sensorSettings.isGps();
        boolean isGpsFound = coachingContext.getSessionConfiguration().getSensorConfiguration().isGpsFound();
        // The lost flag follows the sensor configuration whether GPS is enabled or not, but a GPS
        // status is only reported when GPS is enabled.
        setLostGPSFeed(!isGpsFound);
        if (hasGPSSensorEnabled) {
            reportErrorService.restoreWorkout(1000, !isGpsFound);
        }
        // Writes the ReportErrorService state after the restoreWorkout calls above.
        saveReportErrors();
        
        // hrFound and sdmFound are worked out the same way as in beginRoute, so the context's lost
        // flags agree between a new session and a resumed one.
        boolean hrFound = isHRMFound || hasBatelliDualModeSensorEnabled;
        boolean sdmFound = isStrideFound
                || (hasBatelliDualModeSensorEnabled && !localSettingsService.isSDMEnabledForWorkout());
        
        coachingContext.setHrmLost(!hrFound);
        coachingContext.setSDMLost(!sdmFound);
        
        // The receiver is registered before the record and manager exist. Events in this window
        // only change the set and flags, because fireTrigger needs a running workout.
        this.startReceiveSensorData();
        
        // GPS counts as accepted only when the setting allows it and the session is not
        // strength-and-flex; this value drives narration and the timer.
        boolean userHasAcceptedGPS = localSettingsService.isGPSEnabledForWorkout() && !this.isSFWorkout;
        
        currentTimestamp = timeProvider.now();
        
        ActivityType actType = globalSettingsService.getGlobalSettings()
                .getActivityTypeByID(restoredWorkout.getActivityTypeId());
        
        // The injected filter is reset so speed history from an earlier session does not carry
        // over. The same instance goes into the context and to the controller.
        paceSmoothingFilter.reset();
        coachingContext.setSpeedSmoother(paceSmoothingFilter);
        
        coachingContext.setCurrentRecordingStore(restoredWorkout);
        WorkoutDataFactory workoutDataFactory = workoutDataFactoryProvider.get(application);
        WorkoutDataService currCompletingDataService = workoutDataFactory.createDataService(restoredWorkout);
        coachingContext.setCurrentRecordingDataStore(currCompletingDataService);
        coachingContext.setReadingCollector(readingCollector);
        
        // Only the first GPS reading event that the iterator yields is read, and the iterator is
        // closed right away.
        CloseableIterator<? extends ReadingEvent> readingEvent = (CloseableIterator) currCompletingDataService
                .getReadingEventsIterator(EventReader.GPS_EVENT_CODES);
        
        ReadingEvent lastGPSEvent = null;
        
        if (readingEvent.hasNext()) {
            lastGPSEvent = readingEvent.next();
        }
        
        IteratorUtil.close(readingEvent);
        
        if (lastGPSEvent != null) {
            // Seeding the throttle reference from the stored event keeps new points at least 190
            // ms after it; without a stored event, the first smoothed reading is saved.
            timeLastPointSaved = lastGPSEvent.getTimestamp();
        }
        else {
            timeLastPointSaved = 0;
        }
        
        // Each restore creates a new manager around the restored activity type, replacing any
        // manager left in the context.
        DefaultWorkoutManager workoutMgr = new DefaultWorkoutManager(coachingContext,
                timeProvider, actType, userProfileService, autoPauseController);
        coachingContext.setCurrentWorkoutManager(workoutMgr);
        
        // The record is marked unconfirmed and IN_PROGRESS and saved before the recording flag is
        // set, so broadcastStatistics cannot run on it before this save.
        restoredWorkout.setSaveConfirmed(false);
        
        CoachingMethod coachingMethod = setUpCoachingMethod();
        
        restoredWorkout.setWorkoutStatus(WorkoutStatus.IN_PROGRESS);
        workoutService.save(restoredWorkout);
        
        coachingContext.setRecordingWorkout(true);
        
        // The pause time is the workout start plus the recorded duration. Example: start 1,000,000
        // and duration 600,000 pause the manager at 1,600,000, so the restored session begins
        // paused where it left off.
        long timestamp = restoredWorkout.getWorkoutTs()
                + stats.getTotalWorkoutDuration();
        workoutMgr.startNewWorkout(restoredWorkout.getWorkoutTs(), stats);
        workoutMgr.pauseWorkout(timestamp);
        
        // The narration settings from here to setAutoUpdateIntervals are set the same way as in
        // beginRoute; they are read from the current local settings, not from the restored record.
        boolean useMetricDistance = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        
        AutoUpdateMode autoUpdateMode = localSettingsService.getAutoUpdateMode();
        long autoUpdateMinutes = autoUpdateMode.getMinutes();
        float autoUpdateDistances = autoUpdateMode.getDistance();
        boolean updateNever = !(autoUpdateMode.isDistanceBased() || autoUpdateMode
                .isTimeBased());
        
        UpdateReports updateReports = localSettingsService.getUpdateReports();
        boolean autoUpdateTime = updateReports.isReportTime();
        boolean autoUpdateDistance = updateReports.isReportDistance();
        boolean autoUpdateCalories = updateReports.isReportCalories();
        boolean autoUpdatePace = updateReports.isReportPace();
        boolean autoUpdateTargetPace = updateReports.isReportTargetPace();
        // Heart-rate updates are spoken only when the user asked for them and the session has an
        // HRM or a dual-mode sensor.
        boolean autoUpdateHeartRate = (updateReports.isReportHrm() && (sensorSettings.isHrm() || hasBatelliDualModeSensorEnabled));
        boolean autoUpdateStride = localSettingsService.isSayStrideRateInWorkout();
        triggerManagerData.setUseMetricUnits(useMetricDistance);
        triggerManagerData.setCoachToIntensityWithPace(coachingMethod == CoachingMethod.PACE);
        
        triggerManagerData.setUseGps(userHasAcceptedGPS);
        triggerManagerData.setUseHrm(sensorSettings.isHrm() || hasBatelliDualModeSensorEnabled);
        triggerManagerData.setUseSdm(sensorSettings.isSdm() || hasBatelliDualModeSensorEnabled);
        
        this.setVoiceCoaching(restoredWorkout);
        
        // Speed is shown as pace when the display preference for the activity equals 1.
        triggerManagerData.setDisplayIsPace(globalSettingsService.getGlobalSettings()
                .getSpeedDisplayPrefForActivityID(restoredWorkout.getActivityTypeId()) == 1);
        // Voice updates are switched off when the auto-update mode is neither distance- nor
        // time-based, and always during strength-and-flex.
        triggerManagerData.setVoiceFeedback(
                updateNever || this.isSFWorkout,
                autoUpdateTime,
                autoUpdateDistance,
                autoUpdateCalories,
                autoUpdatePace,
                autoUpdateTargetPace,
                autoUpdateHeartRate,
                autoUpdateStride);
        triggerManagerData.setSpeedLimits(userProfileService.getEntity().getSpeedTargetDeltaUpper(),
                userProfileService.getEntity().getSpeedTargetDeltaLower());
        
        // Strength-and-flex sessions get zero time and distance intervals, so no periodic updates
        // are scheduled.
        triggerManagerData.setAutoUpdateIntervals(this.isSFWorkout ? 0 : autoUpdateMinutes,
                this.isSFWorkout ? 0 : autoUpdateDistances);
        
        // The last argument is true here and false in beginRoute, telling the controller this is a
        // restored session.
        workoutController.startWorkout(templateWorkout, paceSmoothingFilter, workoutMgr, true);
        
        // The timer starts last, after the controller, with the same GPS flag used for narration.
        timeTracker.startTimer(userHasAcceptedGPS);
    }
    
    /**
     * Sets the voice coaching.
     * 
     * @param restoredWorkout
     *            the new voice coaching
     */
    private void setVoiceCoaching(CompletedWorkout restoredWorkout) {
        // Free workouts turn coaching off. Assessment workouts are instructional whatever their
        // type. Otherwise the strength-and-flex or cardio preference applies.
        if (WorkoutType.FREE == restoredWorkout.getWorkoutType()) {
            triggerManagerData.setCoachingState(CoachingMode.OFF.getValue());
        }
        else {
            CoachingMode mode = null;
            if (restoredWorkout.isAssessmentWorkout()) {
                mode = CoachingMode.INSTRUCTIONAL;
            }
            else if (isSFWorkout) {
                mode = localSettingsService.getSfCoachingMode();
            }
            else {
                mode = localSettingsService.getCardioCoachingMode();
            }
            triggerManagerData.setCoachingState(mode.getValue());
        }
    }
    
    @Override
    public boolean endRoute() {
        // With no manager there is nothing to end, so a second call returns true without touching
        // sensors or storage.
        if (coachingContext.getCurrentWorkoutManager() == null) {
            return true;
        }
        
        reportErrorService.workoutEnd();
        
        currentTimestamp = 0;
        
        audioManagerService.get().cancelPlaying();
        
        // The recording flags are cleared first, so broadcastStatistics, which checks
        // isRecordingWorkout, does nothing from here on.
        coachingContext.setRecordingWorkout(false);
        coachingContext.setRecordingWorkoutPaused(false);
        timeTracker.stopTimer();
        
        lastGpsPointTimestamp = 0;
        
        // The smoother is restarted with a flush while the workout manager is still set in the
        // context, before stopWorkout and the clearing below.
        smootherOperations.restartWithFlush(this);
        
        long timestamp = timeProvider.now();
        // Final statistics come from stopping the manager at the current time. Clearing the
        // manager right after makes later endRoute calls return early.
        WorkoutStatistics stats = coachingContext.getCurrentWorkoutManager()
                .stopWorkout(timestamp);
        
        coachingContext.setCurrentWorkoutManager(null);
        
        // The workout-complete narration event is logged with the same timestamp used to stop the
        // manager.
        eventLoggerProvider.get().logNarrationEventWithTS(SteveIndex.SI_WORKOUT_COMPLETE,
                timestamp, 0, 0, 0);
        
        workoutController.stopWorkout(stats);
        
        // The record is written to storage before GPS recording and the sensors are stopped.
        // stopSensors still reads the current recording store, which this method does not clear.
        boolean result = flushCompletedWorkout(stats);
        gpsReceiver.get().onStopGpsRecording();
        stopReceiveSensorData();
        stopSensors(stats);
        
        saveReportErrors();
        
        // Clearing the last statistics and the found set leaves no state for the next session;
        // isFitSmartLost returns true from here on.
        coachingContext.setLastWorkoutStatistics(null);
        foundServices.clear();
        
        return result;
    }
    
    private void stopSensors(WorkoutStatistics stats) {
        // Dual-mode sessions end through the dual-mode handler with a run score; all other
        // sessions stop every sensor through SensorHelper.
        if (coachingContext.getSessionConfiguration().isBatelliDualMode()) {
            endBatelliDualMode(stats);
        } else {
            SensorHelper.stopAll(application);
        }
    }
    
    /**
     * Ends Batelli Dual Mode workout and updates UI.
     * 
     * @param stats
     *            - {@link WorkoutStatistics} that has to update screen
     */
    private void endBatelliDualMode(WorkoutStatistics stats) {
        int runScore = 0;
        CompletedWorkout workout = coachingContext.getCurrentRecordingStore();
        // The run score stays 0 unless the workout is marked run-score applicable.
        if (workout.isRunScoreApplicable()) {
            runScore = runscoreService.calculate(workout, false).getRunScore();
        }
        coachingContext.getDualModeAppCoachingEventHandler().handleEndedEvent(stats, runScore, isFitSmartLost());
    }
    
    /**
     * @param stats
     *            the statistics of a completed workout
     * @return true if save operations were successful
     */
    private boolean flushCompletedWorkout(WorkoutStatistics stats) {
        // Returns false if either the record save or the data flush fails. A failure removing
        // auto-lap markers is logged but does not change the result.
        boolean result = true;
        CompletedWorkout currRecordingWorkout = coachingContext.getCurrentRecordingStore();
        if (currRecordingWorkout != null) {
            try {
                // Clears the used-GPS flag when no GPS data arrived and the distance is 0. Unlike
                // broadcastStatistics, this change is not undone after the save.
                updateWorkoutUsesGpsState(currRecordingWorkout, stats);
                
                currRecordingWorkout.setAvgHeartRate(stats.getTotalAvgHeartRate());
                currRecordingWorkout.setAvgStrideRate(stats.getTotalAvgStrideRate());
                // The record is marked SAVED with the final averages and statistics in one save.
                currRecordingWorkout.setWorkoutStatus(WorkoutStatus.SAVED);
                currRecordingWorkout.setStatistics(stats);
                workoutService.save(currRecordingWorkout);
            }
            catch (Exception e) {
                LOGGER.debug("Unable to save completed workout.", e); //$NON-NLS-1$
                result = false;
            }
            
            WorkoutDataService currRecordingDataService = coachingContext
                    .getCurrentRecordingDataStore();
            if (currRecordingDataService != null) {
                try {
                    currRecordingDataService.flush();
                }
                catch (DataAccessException e) {
                    LOGGER.debug("Unable to save workout data.", e); //$NON-NLS-1$
                    result = false;
                }
            }
            
            // When auto-lap markers are turned off in settings, the cached auto-lap markers are
            // removed after the data flush.
            if (!localSettingsService.isAutoLapMarkerEnabled()
                    && currRecordingDataService != null) {
                try {
                    currRecordingDataService.getLapService().removeCachedAutoLapMarkers();
                } catch (DataAccessException e) {
                    LOGGER.debug("Unable to remove auto lap markers.", e); //$NON-NLS-1$
                }
            }
        }
        return result;
    }
    
    @Override
    public void beginRoute(WorkoutType workoutType, ScheduledWorkout scheduledWorkout,
            boolean isAssessmentWO, SessionConfiguration sessionConfig)
            throws DataAccessException {
        
        /**
         * RESET LAST STATISTICS
         */
        coachingContext.setLastWorkoutStatistics(null);
        
        /**
         * CHECK WORKOUT TYPE
         */
        this.isSFWorkout = WorkoutType.STRENGTH_AND_FLEX.equals(workoutType);
        
        /**
         * BEGIN WORKOUT SENSORS
         */
        CompletedWorkout currentCompletingWorkout = null;
        
        // The heart-rate display points from any earlier session are cleared before sensors are
        // evaluated.
        Map<Long, HrmPoint> hrPointsDisplay = coachingContext.getHrPointsDisplay();
        if (hrPointsDisplay != null) {
            hrPointsDisplay.clear();
        }
        
        /**
         * CLEAR LOST STATES OR MARK AS LOST
         */
        boolean hasHRMSensorEnabled = sessionConfig.isHrm();
        boolean isHRMFound = coachingContext.getSessionConfiguration().getSensorConfiguration().isHrFound();
        
        // An enabled and found HRM goes into the set. An enabled but missing HRM is counted as
        // lost through HRMLost, which also writes the counts to storage.
        if (hasHRMSensorEnabled && isHRMFound) {
            foundServices.add(ProvidedService.HEART_RATE);
        }
        else if (!isHRMFound && hasHRMSensorEnabled) {
            HRMLost(true);
        }
        
        boolean hasSDMSensorEnabled = sessionConfig.isSdm();
        boolean isStrideFound = coachingContext.getSessionConfiguration().getSensorConfiguration().isStrideFound();
        
        // Stride follows the same pattern but is skipped for strength-and-flex sessions.
        if (!this.isSFWorkout && hasSDMSensorEnabled && isStrideFound) {
            foundServices.add(ProvidedService.STRIDE);
        }
        else if (!this.isSFWorkout && hasSDMSensorEnabled && !isStrideFound) {
            SDMLost(true);
        }
        
        boolean hasBatelliDualModeSensorEnabled = sessionConfig.isBatelliDualMode();
        // Dual mode always marks heart rate found. It marks stride found only outside
        // strength-and-flex and only when the SDM is not enabled for the workout.
        if (hasBatelliDualModeSensorEnabled) {
            foundServices.add(ProvidedService.HEART_RATE);
            if (!this.isSFWorkout && !localSettingsService.isSDMEnabledForWorkout()) {
                foundServices.add(ProvidedService.STRIDE);
            }
        }
        
        smootherOperations = gpsReceiver.get().getSmootherOperations();
        
        boolean hasGPSSensorEnabled = sessionConfig.isGps();
        boolean isGpsFound = coachingContext.getSessionConfiguration().getSensorConfiguration().isGpsFound();
        
        // The lost flag follows the sensor configuration. A loss is counted only when GPS is
        // enabled and not found, and GPSLost itself skips strength-and-flex sessions.
        this.setLostGPSFeed(!isGpsFound);
        if (hasGPSSensorEnabled && !isGpsFound) {
            this.GPSLost(true);
        }
        LOGGER.debug("Sensors turned on GPS " + hasGPSSensorEnabled //$NON-NLS-1$
                + ", SDM " + hasSDMSensorEnabled + ", HRM " + hasHRMSensorEnabled); //$NON-NLS-1$ //$NON-NLS-2$
        
        boolean hrFound = isHRMFound || hasBatelliDualModeSensorEnabled;
        boolean sdmFound = isStrideFound
                || (hasBatelliDualModeSensorEnabled && !localSettingsService.isSDMEnabledForWorkout());
        
        coachingContext.setHrmLost(!hrFound);
        coachingContext.setSDMLost(!sdmFound);
        
        // Registered before the record exists. Events arriving now update the set and flags, but
        // fireTrigger stays silent until the workout runs.
        this.startReceiveSensorData();
        
        /**
         * GET WORKOUT OBJECT AND LOG TS
         */
        BaseWorkout workout = scheduledWorkout.getTemplateWorkout();
        // The ids come from the template workout and are copied onto the new record further down.
        int woId = workout.getWorkoutId();
        long trainingId = workout.getV3Id();
        Long scheduledWoId = scheduledWorkout.getScheduledWorkoutId();
        // The activity starts as RUN. It is then overridden in order by strength-and-flex, a
        // manual selection, and, for workouts that are not interval workouts, a stored user
        // setting. Example: a manual choice on a non-interval workout is replaced by the stored
        // value.
        int activityType = ActivityTypeId.RUN.getId();
        
        /**
         * INIT POINTS TIME REFERENCE
         */
        timeLastPointSaved = 0;
        
        /**
         * INIT ACTIVITY TYPE
         */
        if (this.isSFWorkout) {
            activityType = ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId();
        }
        
        /**
         * SET GPS
         */
        boolean userHasAcceptedGPS = localSettingsService.isGPSEnabledForWorkout() && !this.isSFWorkout;
        
        int order = 0;
        // One timestamp from the time provider is used both as the record's workout timestamp and
        // as the manager's start time.
        currentTimestamp = timeProvider.now();
        
        IntervalDefinition intervalDefinition = null;
        
        ActivityTypeId manualSelectedActivity = ActivityTypeId.fromInt(sessionConfig.getManualActivityTypeId());
        if (manualSelectedActivity != ActivityTypeId.NONE) {
            activityType = manualSelectedActivity.getId();
        }
        
        if (workout instanceof BaseIntervalWorkout) {
            BaseIntervalWorkout baseIntervalWorkout = (BaseIntervalWorkout)workout;
            
            intervalDefinition = baseIntervalWorkout.getIntervalDefinition();
            
            // Planned interval workouts carry their own order number.
            if (workout.isPlanned()) {
                order = baseIntervalWorkout.getWorkoutOrderNumber();
            }
        }
        else {
            // Reads an int user setting under one of two fixed keys chosen by strength-and-flex,
            // defaulting to RUN. A stored NONE is also mapped to RUN.
            long rawID = (this.isSFWorkout) ? 629073L
                    : 4142299750278606518L;
            
            activityType = localSettingsService.getRawUserInfoInt(rawID,
                    ActivityTypeId.RUN.getId());
            if (activityType == ActivityTypeId.NONE.getId()) {
                activityType = ActivityTypeId.RUN.getId();
            }
        }
        
        ActivityType actType = globalSettingsService.getGlobalSettings().getActivityTypeByID(activityType);
        
        paceSmoothingFilter.reset();
        coachingContext.setSpeedSmoother(paceSmoothingFilter);
        
        // The new record gets its device id and is put into the context before its timestamp is
        // set and its data service is created from it.
        currentCompletingWorkout = new CompletedWorkout();
        currentCompletingWorkout.setDeviceId(deviceIdProvider.getDeviceId());
        
        coachingContext.setCurrentRecordingStore(currentCompletingWorkout);
        this.setUpWorkoutTs(currentCompletingWorkout);
        
        WorkoutDataFactory workoutDataFactory = workoutDataFactoryProvider.get(application);
        WorkoutDataService currCompletingDataService = workoutDataFactory
                .createDataService(currentCompletingWorkout);
        coachingContext.setCurrentRecordingDataStore(currCompletingDataService);
        coachingContext.setReadingCollector(readingCollector);
        
        DefaultWorkoutManager workoutMgr = new DefaultWorkoutManager(coachingContext,
                timeProvider, actType, userProfileService, autoPauseController);
        coachingContext.setCurrentWorkoutManager(workoutMgr);
        // The manager starts from the new record's own statistics; the record is then given the
        // manager's statistics below.
        workoutMgr.startNewWorkout(currentTimestamp,
                currentCompletingWorkout.getStatistics());
        
        // Ensures the accessory collection is not null before setUpSdm, setUpHrm, setUpGPS and
        // setupBatelli add to it.
        this.setupDeviceAccessories(currentCompletingWorkout);
        
        // The SDM is never set up for strength-and-flex. setupBatelli runs last, so its used flags
        // overwrite those set by setUpSdm and setUpHrm.
        this.setUpSdm(workoutMgr, currentCompletingWorkout,
                sessionConfig.isSdm() && !this.isSFWorkout);
        this.setUpHrm(currentCompletingWorkout, sessionConfig.isHrm());
        this.setUpGPS(currentCompletingWorkout, userHasAcceptedGPS);
        if (hasBatelliDualModeSensorEnabled) {
            setupBatelli(workoutMgr, currentCompletingWorkout, sessionConfig);
        }
        currentCompletingWorkout.setSaveConfirmed(false);
        
        CoachingMethod choosenCoachingMethod = setUpCoachingMethod();
        
        currentCompletingWorkout.setWorkoutStatus(WorkoutStatus.IN_PROGRESS);
        currentCompletingWorkout.setActivityTypeId(activityType);
        
        // A strength-and-flex template that is not planned is stored as CUSTOM; any other workout
        // keeps the type passed in.
        BaseSfWorkout runningSFCustomWO = (workout instanceof BaseSfWorkout && !workout.isPlanned()) ? ((BaseSfWorkout)workout) : null;
        if (this.isSFWorkout) {
            currentCompletingWorkout.setWorkoutType((runningSFCustomWO != null) ? WorkoutType.CUSTOM : workoutType);
        } else {
            currentCompletingWorkout.setWorkoutType(workoutType);
        }
        // Plan type is 2 for strength-and-flex and 1 for everything else.
        currentCompletingWorkout.setPlanType(isSFWorkout ? 2 : 1);
        currentCompletingWorkout.setMiCoachWorkoutId(woId);
        currentCompletingWorkout.setTrainingId(trainingId);
        currentCompletingWorkout.setScheduledWorkoutId(scheduledWoId);
        currentCompletingWorkout.setAssessmentWorkout(isAssessmentWO);
        currentCompletingWorkout.setWorkoutUsedGps(userHasAcceptedGPS);
        currentCompletingWorkout.setWorkoutOrderNumber(order);
        currentCompletingWorkout.setZonePreference(localSettingsService
                .getCoachingMethod().getValue());
        
        currentCompletingWorkout.setSfWorkoutWeightUnits(localSettingsService.getSfWorkoutWeightUnitPreference());
        
        // A stored name is applied only when it has at least one character; otherwise the record
        // keeps whatever name it had.
        String sfWorkoutName = localSettingsService.getRawUserInfoString(-5924527997200908707L, "");
        if (sfWorkoutName.length() > 0) {
            currentCompletingWorkout.setWorkoutName(sfWorkoutName);
        }
        
        currentCompletingWorkout.setStatistics(workoutMgr.getWorkoutStatistics());
        
        if (intervalDefinition != null) {
            // The record gets a new IntervalDefinition built from the template's definition, not
            // the template's own instance.
            currentCompletingWorkout.setIntervalWorkout(new IntervalDefinition(intervalDefinition));
        }
        
        currentCompletingWorkout.setSfTrainingComponents(
            TrainingComponentConverter.createTrainingComponents(workout));
        // The record is saved as IN_PROGRESS before the recording flag is set and before the
        // begin-workout narration event is logged with the record's timestamp.
        workoutService.save(currentCompletingWorkout);
        
        coachingContext.setRecordingWorkout(true);
        
        eventLoggerProvider.get().logNarrationEventWithTS(
                SteveIndex.SI_BEGIN_WORKOUT, currentCompletingWorkout.getWorkoutTs(), 0, 0, 0);
        
        boolean useMetricDistance = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        
        AutoUpdateMode autoUpdateMode = localSettingsService.getAutoUpdateMode();
        long autoUpdateMinutes = autoUpdateMode.getMinutes();
        float autoUpdateDistances = autoUpdateMode.getDistance();
        boolean updateNever = !(autoUpdateMode.isDistanceBased() || autoUpdateMode
                .isTimeBased());
        
        UpdateReports updateReports = localSettingsService.getUpdateReports();
        boolean autoUpdateTime = updateReports.isReportTime();
        boolean autoUpdateDistance = updateReports.isReportDistance();
        boolean autoUpdateCalories = updateReports.isReportCalories();
        boolean autoUpdatePace = updateReports.isReportPace();
        boolean autoUpdateTargetPace = updateReports.isReportTargetPace();
        boolean autoUpdateHeartRate = (updateReports.isReportHrm() && (sessionConfig.isHrm() || hasBatelliDualModeSensorEnabled));
        boolean autoUpdateStride = localSettingsService.isSayStrideRateInWorkout();
        triggerManagerData.setUseMetricUnits(useMetricDistance);
        triggerManagerData.setCoachToIntensityWithPace(choosenCoachingMethod == CoachingMethod.PACE);
        
        triggerManagerData.setUseGps(userHasAcceptedGPS);
        triggerManagerData.setUseHrm(sessionConfig.isHrm() || hasBatelliDualModeSensorEnabled);
        triggerManagerData.setUseSdm(sessionConfig.isSdm() || hasBatelliDualModeSensorEnabled);
        
        this.setVoiceCoaching(currentCompletingWorkout);
        
        triggerManagerData.setDisplayIsPace(globalSettingsService.getGlobalSettings()
                .getSpeedDisplayPrefForActivityID(activityType) == 1);
        triggerManagerData.setVoiceFeedback(updateNever || this.isSFWorkout,
                autoUpdateTime, autoUpdateDistance,
                autoUpdateCalories, autoUpdatePace, autoUpdateTargetPace, 
                autoUpdateHeartRate, autoUpdateStride);
        triggerManagerData.setSpeedLimits(userProfileService.getEntity().getSpeedTargetDeltaUpper(),
                userProfileService.getEntity().getSpeedTargetDeltaLower());
        
        triggerManagerData.setAutoUpdateIntervals(this.isSFWorkout ? 0 : autoUpdateMinutes,
                this.isSFWorkout ? 0 : autoUpdateDistances);
        
        // false marks a new session, unlike restoreRoute's true. The timer starts after the
        // controller.
        workoutController.startWorkout(workout, paceSmoothingFilter, workoutMgr, false);
        
        timeTracker.startTimer(userHasAcceptedGPS);
        
    }
    
    /**
     * Setup device accessories.
     * 
     * @param currentCompletingWorkout
     *            the current completing workout
     */
    private void setupDeviceAccessories(
            CompletedWorkout currentCompletingWorkout) {
        Collection<DeviceAccessory> deviceAccessories = currentCompletingWorkout
                .getDeviceAccessories();
        // An existing accessory collection is kept as it is; a new list is created only when it is
        // null.
        if (deviceAccessories == null) {
            Collection<DeviceAccessory> deviceAccessoriesList = new ArrayList<DeviceAccessory>();
            currentCompletingWorkout.setDeviceAccessories(deviceAccessoriesList);
        }
    }
    
    /**
     * Sets the workout ts.
     * 
     * @param currentCompletingWorkout
     *            the new workout ts
     */
    private void setUpWorkoutTs(CompletedWorkout currentCompletingWorkout) {
        // The workout timestamp is taken from currentTimestamp, which beginRoute sets before
        // calling this method.
        currentCompletingWorkout.setWorkoutTsInSec(currentTimestamp);
    }
    
    /**
     * Sets the up coaching method.
     * 
     * @return the coaching method
     */
    private CoachingMethod setUpCoachingMethod() {
        CoachingMethod coachingMethod = localSettingsService.getCoachingMethod();
        
        // HR coaching sets the HRM flag. Every other method is treated as GPS coaching.
        if (coachingMethod == CoachingMethod.HR) {
            triggerManagerData.setWorkoutCoachedToHrm(true);
            triggerManagerData.setWorkoutCoachedToGps(false);
        }
        else {
            triggerManagerData.setWorkoutCoachedToHrm(false);
            triggerManagerData.setWorkoutCoachedToGps(true);
        }
        return coachingMethod;
    }
    
    /**
     * Sets the up hrm.
     * 
     * @param currentWorkout
     *            the current workout
     * @param useHRMSensor
     *            the use hrm sensor
     */
    private void setUpHrm(CompletedWorkout currentWorkout, boolean useHRMSensor) {
        // The used-HRM flag is stored even when the helper finds no HRM accessory; only the
        // accessory list depends on the null check.
        currentWorkout.setWorkoutUsedHrm(useHRMSensor);
        
        if (useHRMSensor) {
            DeviceAccessory hrmAccessory = deviceAccessoryHelper.getHrmDeviceAccessory();
            Collection<DeviceAccessory> deviceAccessories = currentWorkout
                    .getDeviceAccessories();
            
            if (hrmAccessory != null) {
                deviceAccessories.add(hrmAccessory);
            }
        }
    }
    
    /**
     * Sets the up sdm.
     * 
     * @param workoutMgr
     *            the current workout manager
     * @param currentWorkout
     *            the current workout
     * @param useSDMSensor
     *            the use sdm sensor
     */
    private void setUpSdm(DefaultWorkoutManager workoutMgr, CompletedWorkout currentWorkout,
            boolean useSDMSensor) {
        currentWorkout.setWorkoutUsedSs(useSDMSensor);
        
        if (useSDMSensor) {
            DeviceAccessory sdmAccessory = deviceAccessoryHelper.getSdmDeviceAccessory();
            
            if (sdmAccessory != null) {
                // The calibration factor is loaded only for walking or running activities, but the
                // accessory is added to the record in either case.
                if (workoutMgr.isWalkingOrRunningActivityType()) {
                    
                    // Get the calibration factor now
                    calibrationHelper.loadCalibrationFactorForStrideSensor(sdmAccessory);
                    workoutMgr.getWorkoutStatistics().setCalibrationFactor(sdmAccessory.getCalibrationFactor());
                    LOGGER.debug("Calibration factor loaded for device accessory: {}", sdmAccessory); //$NON-NLS-1$
                }
                currentWorkout.getDeviceAccessories().add(sdmAccessory);
            }
        }
    }
    
    /**
     * Sets the up gps. Sets the up GPS info within the {@link CompletedWorkout} object. This information will be
     * persisted for later reference
     * 
     * @param currentWorkout
     *            the current workout
     * @param useGPS
     *            the use gps
     */
    private void setUpGPS(CompletedWorkout currentWorkout, boolean useGPS) {
        LOGGER.debug("setUpGPS {}", useGPS); //$NON-NLS-1$
        // GPS is recorded as an accessory with the device's Build.SERIAL as both serial fields and
        // a last-updated value of 0.
        if (useGPS && !this.isSFWorkout) {
            DeviceAccessory gpsAccessory = new DeviceAccessory();
            
            gpsAccessory.setName(generateGPSName());
            gpsAccessory.setType(DeviceAccessoryType.GPS.getIntValue());
            
            gpsAccessory.setSerialNum(android.os.Build.SERIAL);
            gpsAccessory.setRealSerialNumber(android.os.Build.SERIAL);
            gpsAccessory.setLastUpdated(0L);
            
            currentWorkout.getDeviceAccessories().add(gpsAccessory);
        }
    }
    
    /**
     * This method will generate a name for the GPS DeviceAccessory that will contain all relevant device info.
     * 
     * @return the name of the GPS as a string to be used as the name within a {@link DeviceAccessory} object.
     */
    private String generateGPSName() {
        // Builds a name like "GPS Sensor - <manufacturer> <model> - Android <release>" from the
        // Build fields.
        StringBuilder sb = new StringBuilder();
        
        // Prepend the string name for the GPS Type
        sb.append("GPS Sensor"); //$NON-NLS-1$
        
        // Build the rest of the name
        sb.append(" - ").append(android.os.Build.MANUFACTURER); //$NON-NLS-1$
        sb.append(" ").append(android.os.Build.MODEL); //$NON-NLS-1$
        sb.append(" - Android ").append(android.os.Build.VERSION.RELEASE); //$NON-NLS-1$
        
        return sb.toString();
    }
    
    /**
     * Setup {@link CompletedWorkout} and {@link DefaultWorkoutManager} for Batelli Dual Mode workout, also resets
     * correction factor if SFT is not user choice.
     * 
     * @param workoutMgr
     *            - instance of current workout manager, can't be null
     * @param currentWorkout
     *            - instance of workout that is currently in progress
     * @param sessionConfig
     *            - instance of {@link SessionConfiguration} that is being used
     */
    private void setupBatelli(DefaultWorkoutManager workoutMgr,
            CompletedWorkout currentWorkout, SessionConfiguration sessionConfig) {
        // Dual mode always marks heart rate and stride as used, whatever the session's HRM and SDM
        // settings.
        currentWorkout.setWorkoutUsedHrm(true);
        currentWorkout.setWorkoutUsedSs(true);
        
        DeviceAccessory batelliHrmAccessory = deviceAccessoryHelper.getBatelliHrmDeviceAccessory();
        currentWorkout.getDeviceAccessories().add(batelliHrmAccessory);
        
        // The wrist accessory is only added when the session has no SDM. Its calibration factor
        // comes from the data provider and applies to the statistics only when GPS is off, the
        // same condition that marks it used.
        if (!sessionConfig.isSdm()) {
            DeviceAccessory batelliWristAccessory = deviceAccessoryHelper
                    .getBatelliWristDeviceAccessory();
            if (batelliWristAccessory != null) {
                batelliWristAccessory.setCalibrationFactor(batelliDataProvider.getCalibrationFactor());
                
                if (!sessionConfig.isGps()) {
                    workoutMgr.getWorkoutStatistics().setCalibrationFactor(batelliWristAccessory.getCalibrationFactor());
                }
                batelliWristAccessory.setUsedInWorkout(sessionConfig.isGps() ? false : true);
                currentWorkout.getDeviceAccessories().add(batelliWristAccessory);
            }
        }
    }
    
    /**
     * Register for receiving events from sensor service.
     */
    private void startReceiveSensorData() {
        // Listens for all sensor events; endRoute undoes this through stopReceiveSensorData.
        receiver.registerForAllEvent(application);
    }
    
    /**
     * Unregister from receiving events.
     */
    private void stopReceiveSensorData() {
        // A failure to unregister is logged so that endRoute can continue with stopping the
        // sensors.
        if (receiver != null) {
            try {
                receiver.unregister();
            }
            catch (Exception e) {
                LOGGER.warn("Unable to stop hr receiver", e); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Triggers when GPS point was received. Will trigger GPS found event and narration.
     */
    private synchronized void gpsPointReceived() {
        
        // Acts only on a lost-to-found change: the lost flag is cleared, gpsFound is set, a
        // recovery is counted and the listener is told. Event logging and narration follow only
        // while the workout runs.
        if (isLostGPSFeed()) {
            setLostGPSFeed(false);
            
            this.getSensorConfiguration().setGpsFound(true);
            this.GPSLost(false);
            notifyGpsStatusListener(false);
            if (coachingContext.isWorkoutRunningAndNotPaused()) {
                // The stop-searching time is stored only if no searching event was sent and no
                // stop time was recorded, so the first recovery keeps its time.
                if (!localSettingsService.isGpsSearchingEventSent()
                        && (localSettingsService.getGpsStopSearchingEventRecorded() == 0)) {
                    localSettingsService.setGpsSearchingStopEvent(System.currentTimeMillis());
                }
                try {
                    eventLoggerProvider.get().logEvent(WorkoutEventConstants.GPS_FOUND_EVENT);
                }
                catch (Exception e) {
                    LOGGER.error("Error", e); //$NON-NLS-1$
                }
                this.fireTrigger(Trigger.GPS_FOUND);
            }
        }
    }
    
    @Override
    public synchronized void setGPSFeedLost() {
        // Acts only on a found-to-lost change. The GPS_LOST trigger and loss count also need
        // gpsFound in the sensor configuration, so a GPS that was never found is not announced as
        // lost.
        if (!isLostGPSFeed()) {
            setLostGPSFeed(true    );
            notifyGpsStatusListener(true);
            if (coachingContext.isWorkoutRunningAndNotPaused()) {
                try {
                    eventLoggerProvider.get().logEvent(WorkoutEventConstants.GPS_LOST_EVENT);
                }
                catch (Exception e) {
                    LOGGER.error("Error", e); //$NON-NLS-1$
                }
                
                if (this.getSensorConfiguration().isGpsFound()) {
                    this.fireTrigger(Trigger.GPS_LOST);
                    this.GPSLost(true);
                }
                
                // Each GPS loss during a running workout is also logged as a handled
                // IllegalGPStateException.
                ReportUtil.logHandledException(new IllegalGPStateException("GPS lost.")); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Notify gps status listener.
     * 
     * @param lostGPSFeed
     *            the lost gps feed
     */
    private void notifyGpsStatusListener(boolean lostGPSFeed) {
        // The listener is optional in the context; without one, nobody is notified.
        GpsStatusListener gpsStatusListener = coachingContext.getGpsStatusListener();
        if (gpsStatusListener != null) {
            LOGGER.debug("notify no gps point received");
            if (lostGPSFeed) {
                gpsStatusListener.noGPSPointReceived();
            } else {
                gpsStatusListener.gpsPointReceived();
            }
        }
    }
    
    /**
     * Sets the lost gps feed.
     * 
     * @param lostGPSFeed
     *            the new lost gps feed
     */
    private synchronized void setLostGPSFeed(boolean lostGPSFeed) {
        // The field and the context's GPS-lost flag are always written together, so they stay in
        // step.
        this.lostGPSFeed = lostGPSFeed;
        this.coachingContext.setGpsLost(lostGPSFeed);
    }
    
    @Override
    public synchronized boolean isLostGPSFeed() {
        return lostGPSFeed;
    }
    
    @Override
    public WorkoutTimeTracker getWorkoutTimeTracker() {
        return this.timeTracker;
    }
    
    /**
     * Gets the sensor configuration.
     * 
     * @return the sensor configuration
     */
    private SensorConfiguration getSensorConfiguration() {
        // Each call reads the session configuration from the context again, so the one currently
        // set is always used.
        return coachingContext.getSessionConfiguration().getSensorConfiguration();
    }
    
    /**
     * Record SDM sensor status.
     * 
     * @param SDMLost
     *            the sDM lost
     */
    private void SDMLost(boolean SDMLost) {
        // Code 1002 is the value restoreRoute reports for stride.
        reportSensorLost(SDMLost, 1002);
    }
    
    /**
     * Record HRM sensor status.
     * 
     * @param HRMLost
     *            the hrm lost
     */
    private void HRMLost(boolean HRMLost) {
        // Code 1001 is the value restoreRoute reports for heart rate.
        reportSensorLost(HRMLost, 1001);
    }
    
    /**
     * Record GPS sensor status.
     * 
     * @param GPSLost
     *            the gPS lost
     */
    private void GPSLost(boolean GPSLost) {
        // Code 1000 is the value restoreRoute reports for GPS; strength-and-flex sessions report
        // nothing.
        if (!this.isSFWorkout) {
            reportSensorLost(GPSLost, 1000);
        }
    }
    
    /**
     * Reports sensor lost or found to reports error service.
     * 
     * @param lost
     *            - boolean flag indicating whether sensor is lost
     * @param type
     *            - type of sensor
     */
    private void reportSensorLost(boolean lost, int type) {
        // Every found or lost change is written to storage right away through saveReportErrors.
        if (lost) {
            reportErrorService.incrementLost(type);
        }
        else {
            reportErrorService.incrementFound(type);
        }
        saveReportErrors();
    }
    
    /**
     * Persists the report errors.
     */
    private void saveReportErrors() {
        reportErrorService.saveReportErrors();
    }
    
    /**
     * Fire trigger.
     * 
     * @param trigger
     *            the trigger
     */
    private void fireTrigger(Trigger trigger) {
        // Triggers are dropped while no workout is running or it is paused. Loss triggers start
        // the one-time searching narration, and found triggers re-arm it.
        if (coachingContext.isWorkoutRunningAndNotPaused()) {
            this.triggerManager.fireTrigger(trigger);
            switch (trigger) {
                case SDM_LOST:
                case GPS_LOST:
                case HRM_LOST:
                    handleSearchingNarration();
                    break;
                case SDM_FOUND:
                case HRM_FOUND:
                case GPS_FOUND:
                    resetPlaySearching();
                    break;

                default:
                    break;
            }
        }
    }
}
