/*
 * Runs a FitSmart device in dual mode, in which the phone and the device share a live workout.
 * Commands from the app arrive through sendToBatelli as BatelliEventData and become FitSmartHandle
 * calls. Metric, zone and assessment updates are only sent while a workout or dual mode is active
 * and the sensor counts as connected. Device events and sensor readings come back through
 * onDualModeEvent and onDualModeSensorReading and are rebroadcast as BATELLI_DUAL_MODE_EVENT data.
 * The flags workoutStarted, sensorConnected and isRestarting, along with the remembered start
 * command, are shared by both directions and are also changed by sync and service state callbacks.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliStatisticsEventMapper;
import com.lorvidex.micoach.batelli.BatelliZoneColorConverter;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceDualModeEvent;
import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEventData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.sensors.api.FitSmartDualModeSceneZoneCommandType;
import com.lorvidex.sensors.api.FitSmartDualModeWorkoutType;
import com.lorvidex.sensors.api.FitSmartHandle;
import com.lorvidex.sensors.api.FitSmartState;
import com.lorvidex.sensors.api.SensorService;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for Batelli Dual Mode
 */
public class GoogleLEBatelliDualModeController extends GoogleLEBatelliAbstractController {

    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLEBatelliDualModeController.class);

    /**
     * The most recent START_DUAL_MODE* command received; it is null until the first one arrives.
     * It selects the workout type on start and on restart, and decides whether assessment-only
     * rules apply.
     */
    private BatelliDualModeEvent startDualModeEvent;

    /**
     * Becomes true through sync state 15, a device Start event or an app START_WORKOUT command. It
     * becomes false through a device Stop event, STOP_WORKOUT or STOP_DUAL_MODE. Together with
     * isInDualMode, it gates metric, zone, assessment and heart-rate-found output.
     */
    private boolean workoutStarted;

    /**
     * Set to true by every sensor reading and, on each service state change, to whether the new
     * state is 2. Metric, zone and assessment commands are dropped while it is false.
     */
    private boolean sensorConnected;

    /**
     * Set by RESTART_DUAL_MODE so that a sync state of 14 arriving during the restart does not
     * stop the sensor. It is cleared by sync states 15, 12 and 16.
     */
    private boolean isRestarting;

    /**
     * @param context
     *            Context
     * @param sensor
     *            Sensor
     * @param broadcastStreamUUID
     *            UUID
     * @param broadcastService
     *            ProvidedService
     * @param bluetoothAdapter
     *            BluetoothAdapter
     * @param broadcaster
     *            SensorServiceBroadcaster
     * @param timeProvider
     *            TimeProvider
     * @param batelliDataProvider
     *            BatelliDataProvider
     * @param sensorDatabaseAdapter
     *            SensorDatabase
     */
    public GoogleLEBatelliDualModeController(Context context, Sensor sensor, UUID broadcastStreamUUID,
            ProvidedService broadcastService, BluetoothAdapter bluetoothAdapter, SensorServiceBroadcaster broadcaster,
            TimeProvider timeProvider, BatelliDataProvider batelliDataProvider, SensorDatabase sensorDatabaseAdapter) {
        super(context, sensor, broadcastStreamUUID, broadcastService, bluetoothAdapter, broadcaster, timeProvider,
                batelliDataProvider, sensorDatabaseAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startServices() {
        // The parent obtains and starts the service; this override only adds logging afterwards.
        super.startServices();
        LOGGER.debug("*****startServices");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopServices(boolean shouldClearService) {
        super.stopServices(shouldClearService);
        LOGGER.debug("*****stopServices");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPaired(boolean success) {

        LOGGER.debug("*****onPaired success: {}", success);

        // Unlike the parent, a successful pairing runs no sync and writes no user configuration;
        // success is broadcast immediately. A failure falls back to the parent, which broadcasts
        // error 411 and then a pairing failure.
        if (success) {
            onSensorStarted();
            broadcastSensorData(ProvidedService.PAIRING, getSensor(), BatelliData.success());
        } else {
            super.onPaired(false);
        }
    }

    /**
     * Sends broadcast event received from FitSmart SDK
     * 
     * @param fitSmartHandle
     *            the FitSmartHandle instance, not used
     * @param deviceEvent
     *            the type of workout event received
     */
    @Override
    public void onDualModeEvent(FitSmartHandle fitSmartHandle, BatelliDeviceDualModeEvent deviceEvent) {
        // Events that map to null (scene and summary events) are not broadcast. An unlisted event
        // throws inside the mapper, before anything is sent.
        BatelliDualModeEvent broadcastEvent = mapDeviceEventToBroadcastEvent(deviceEvent);
        if (broadcastEvent != null) {
            broadcastSensorData(ProvidedService.BATELLI_DUAL_MODE_EVENT, getSensor(), new BatelliEventData(
                    broadcastEvent));
            LOGGER.debug("*****onDualModeEvent {}", broadcastEvent);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSyncStateChanged(@FitSmartState int syncState) {
        // The parent handler runs first, so a sync state of 11 still stops the services before the
        // cases below are considered.
        super.onSyncStateChanged(syncState);
        switch (syncState) {
            // For state 15, an assessment start first sends a blue ZoneUpVibra with zero seconds
            // and zero color id. Then the workout counts as started and the restart flag is
            // cleared.
            case 15:
                // start assessment workout if requested
                if (startDualModeEvent == BatelliDualModeEvent.START_DUAL_MODE_ASSESSMENT) {
                    fitSmartHandle
                            .dualModeChangeZoneForAssessmentWorkout(FitSmartDualModeSceneZoneCommandType.ZoneUpVibra,
                                    BatelliDualModeSceneZoneColor.Blue, 0, 0);
                }
                workoutStarted = true;
                isRestarting = false;
                break;
            // State 14 stops the sensor through SensorHelper, unless a RESTART_DUAL_MODE is in
            // progress.
            case 14:
                if (!isRestarting) {
                    SensorHelper.stopSensor(getContext(), getSensor());
                }
                break;
            // States 12 and 16 only clear the restart flag.
            case 12:
            case 16:
                isRestarting = false;
                break;
            default:
                break;
        }
    }

    private void broadcastSensorData(ProvidedService type, Sensor sensor, Parcelable data) {
        getBroadcaster().broadcastSensorData(type, sensor, data);
    }

    /**
     * Maps an SDK event to a broadcast event and also tracks workoutStarted: Start sets it and
     * Stop clears it. For example, Pause yields PAUSE_WORKOUT with no flag change, while
     * SceneComplete yields null.
     */
    private BatelliDualModeEvent mapDeviceEventToBroadcastEvent(BatelliDeviceDualModeEvent deviceEvent) {
        BatelliDualModeEvent broadcastEvent = null;
        switch (deviceEvent) {
            case Pause:
                broadcastEvent = BatelliDualModeEvent.PAUSE_WORKOUT;
                break;
            case Resume:
                broadcastEvent = BatelliDualModeEvent.RESUME_WORKOUT;
                break;
            case Split:
                broadcastEvent = BatelliDualModeEvent.SPLIT;
                break;
            case Start:
                broadcastEvent = BatelliDualModeEvent.START_WORKOUT;
                workoutStarted = true;
                break;
            case Stop:
                broadcastEvent = BatelliDualModeEvent.STOP_WORKOUT;
                workoutStarted = false;
                break;
            case HeartRateDetected:
                broadcastEvent = BatelliDualModeEvent.HEART_RATE_FOUND;
                break;
            case HeartRateLost:
                broadcastEvent = BatelliDualModeEvent.HEART_RATE_LOST;
                break;
            case WorkoutCancelled:
                broadcastEvent = BatelliDualModeEvent.CANCEL_WORKOUT;
                break;
            case HeartRateNotDetected:
                broadcastEvent = BatelliDualModeEvent.HEART_RATE_NOT_DETECTED;
                break;
            // not needed events
            case SceneComplete:
            case SceneCancelled:
            case EndWorkoutSummary:
                // do nothing
                break;
            // handle unexpected events
            default:
                // Any event not listed above throws, so onDualModeEvent broadcasts nothing for it
                // and the exception reaches the SDK caller.
                throw new IllegalArgumentException("Unknown device event: " + deviceEvent);
        }
        return broadcastEvent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDualModeSensorReading(FitSmartHandle fitSmartHandle, BatelliSensorReadings readings) {
        // Each reading is converted to a parcelable statistics event and rebroadcast. Its arrival
        // marks the sensor as connected even without a matching state change.
        BatelliStatisticsEvent statsEvent = BatelliStatisticsEventMapper.toPArcelableDTO(readings);
        broadcastSensorData(ProvidedService.BATELLI_DUAL_MODE_EVENT, getSensor(),
                BatelliStatisticsEventData.createForMetrics(statsEvent));
        LOGGER.debug("*****onDualModeSensorReading() sensor data broadcasted, data was {}", statsEvent);
        sensorConnected = true;
    }

    @Override
    public void sensorServiceStateChanged(SensorService sensorService, int newState) {
        // Every state change recomputes sensorConnected from newState alone, overriding earlier
        // readings, until the next reading sets it true again.
        super.sensorServiceStateChanged(sensorService, newState);
        LOGGER.debug("*****sensorServiceStateChanged workoutStarted {}, newState {}", workoutStarted, newState);
        // only state 2 counts as connected
        sensorConnected = newState == 2;
    }

    @Override
    protected void sendToBatelli(ProvidedService serviceType, Parcelable data) {
        // Only BATELLI_DUAL_MODE_SERVICE payloads are handled; other service types are ignored.
        // The payload is cast to BatelliEventData, and several commands cast it further to a
        // specific subclass, so the sender must supply the matching type or a ClassCastException
        // follows.
        if (serviceType == ProvidedService.BATELLI_DUAL_MODE_SERVICE) {
            // transfer action to fitsmart api
            BatelliEventData batelliEvent = (BatelliEventData) data;
            BatelliDualModeEvent event = batelliEvent.getCommand();
            LOGGER.debug("*****sendToBatelli {}", event);
            // process commands
            switch (event) {
                // All four start commands are remembered before the start call, so
                // getFSWorkoutType and isAssessment see the new one. For example,
                // START_DUAL_MODE_COACHED starts a CoachedWorkout.
                case START_DUAL_MODE:
                case START_DUAL_MODE_COACHED:
                case START_DUAL_MODE_ASSESSMENT:
                case START_DUAL_MODE_STRENGTH_AND_FLEX:
                    startDualModeEvent = event;
                    startDualMode();
                    break;
                case HEART_RATE_LOST:
                    // no HR alerts during assessment
                    if (!isAssessment()) {
                        fitSmartHandle.dualModeDisplayHeartRateLost();
                    }
                    break;
                case HEART_RATE_FOUND:
                    // display message about heart rate found only if workout or dual mode is started and not assessment
                    if ((workoutStarted || isInDualMode()) && !isAssessment()) {
                        fitSmartHandle.dualModeDisplayHeartRateFound();
                    }
                    break;
                case MOBILE_READY:
                    // The app reports it is ready, and this is forwarded to the device with no
                    // gating.
                    fitSmartHandle.dualModeReady();
                    break;
                case PAUSE_WORKOUT:
                    fitSmartHandle.pauseWorkout();
                    break;
                case RESUME_WORKOUT:
                    fitSmartHandle.resumeWorkout();
                    break;
                case START_WORKOUT:
                    // workoutStarted is set before the device call, so the metric and zone gates
                    // open at once.
                    workoutStarted = true;
                    fitSmartHandle.startWorkout();
                    break;
                case STOP_WORKOUT:
                    workoutStarted = false;
                    // The stop command must carry BatelliStatisticsEventData, because final
                    // summary metrics are sent before the workout ends.
                    processStopWorkoutCommand((BatelliStatisticsEventData) batelliEvent);
                    break;
                case UPDATE_METRICS:
                    // send update metrics only if workout or dual mode is started and the sensor is connected
                    if ((workoutStarted || isInDualMode()) && sensorConnected) {
                        updateMetrics(batelliEvent);
                    }
                    break;
                case LAP_DISTANCE:
                case LAP_TIME:
                    // Both lap kinds share one handler, which checks the command again to choose
                    // between distance and time.
                    processLapCommand((BatelliLapEventData) batelliEvent);
                    break;
                case ZONE_CHANGE:
                    // send zone change only if workout or dual mode is started and the sensor is connected
                    if ((workoutStarted || isInDualMode()) && sensorConnected) {
                        processZoneChangeCommand((BatelliZoneChangeEventData) batelliEvent);
                    }
                    break;
                case ASSESSMENT_EVENT:
                    // send assessment only if workout or dual mode is started and the sensor is connected
                    if ((workoutStarted || isInDualMode()) && sensorConnected) {
                        processAssessmentEvent((BatelliZoneChangeEventData) batelliEvent);
                    }
                    break;
                case RESTART_DUAL_MODE:
                    // A restart ends dual mode and starts it again with the workout type of the
                    // remembered start command. The flag stops the sync state 14 produced
                    // meanwhile from stopping the sensor.
                    isRestarting = true;
                    fitSmartHandle.endDualMode();
                    startDualMode();
                    break;
                case STOP_DUAL_MODE:
                    // startDualModeEvent is left unchanged, so a later RESTART_DUAL_MODE reuses
                    // the last workout type and isAssessment keeps its value.
                    workoutStarted = false;
                    fitSmartHandle.endDualMode();
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isInDualMode() {
        // A null handle counts as not in dual mode, so this returns false before startServices has
        // run.
        return fitSmartHandle != null && fitSmartHandle.isInDualMode();
    }

    private void startDualMode() {
        // Requires startDualModeEvent to be set, because switching on a null enum throws
        // NullPointerException.
        fitSmartHandle.startDualMode(getFSWorkoutType(startDualModeEvent));
    }

    private void updateMetrics(BatelliEventData batelliEvent) {
        // UPDATE_METRICS payloads must be BatelliStatisticsEventData. Instant metrics are sent on
        // every call.
        BatelliStatisticsEvent statisticsEvent = ((BatelliStatisticsEventData) batelliEvent)
                .getBatelliStatisticsEvent();
        BatelliSensorReadings readings = BatelliStatisticsEventMapper.toSyncable(statisticsEvent);
        fitSmartHandle.updateDualModeInstantMetrics(readings);

        // update summary metrics each x seconds, x is equal to five
        if ((readings.getWorkoutTime() % 5) == 0) {
            fitSmartHandle.updateDualModeSummaryMetrics(readings);
        }
    }

    /**
     * Assessment updates always pass the remaining seconds and the event's zone color id. SPEED_UP
     * uses the vibrating ZoneUpVibra variant, WORKOUT_COMPLETE starts the end countdown, and any
     * other narration type sends nothing.
     */
    private void processAssessmentEvent(BatelliZoneChangeEventData batelliEvent) {
        BatelliZoneChangeEvent zoneChangeEvent = batelliEvent.getZoneChangeEvent();
        LOGGER.debug("**** processAssessmentEvent(), remaining time is {}", zoneChangeEvent.getRemainingSeconds());
        // assessment workout always uses the blue zone
        final BatelliDualModeSceneZoneColor zoneColor = BatelliDualModeSceneZoneColor.Blue;
        switch (zoneChangeEvent.getNarrationType()) {
            case MAINTAIN:
                fitSmartHandle.dualModeChangeZoneForAssessmentWorkout(FitSmartDualModeSceneZoneCommandType.KeepUp,
                        zoneColor, zoneChangeEvent.getRemainingSeconds(), zoneChangeEvent.getZoneColorId());
                break;
            case SPEED_UP:
                fitSmartHandle.dualModeChangeZoneForAssessmentWorkout(FitSmartDualModeSceneZoneCommandType.ZoneUpVibra,
                        zoneColor, zoneChangeEvent.getRemainingSeconds(), zoneChangeEvent.getZoneColorId());
                break;
            case SLOW_DOWN:
                fitSmartHandle.dualModeChangeZoneForAssessmentWorkout(FitSmartDualModeSceneZoneCommandType.ZoneDown,
                        zoneColor, zoneChangeEvent.getRemainingSeconds(), zoneChangeEvent.getZoneColorId());
                break;
            case WORKOUT_COMPLETE:
                fitSmartHandle.dualModeAssessmentWorkoutEndCountdown();
                break;
        }
    }

    /**
     * There are three paths. Reminders send dualModeZoneChangeReminder with the converted color. A
     * non-reminder WORKOUT_COMPLETE starts the end countdown. Everything else sends
     * dualModeChangeZone with the duration, treating INSTRUCTIONAL_ONLY like MAINTAIN.
     */
    private void processZoneChangeCommand(BatelliZoneChangeEventData batelliEvent) {
        BatelliZoneChangeEvent zoneChangeEvent = batelliEvent.getZoneChangeEvent();
        BatelliDualModeSceneZoneColor zoneColor = BatelliZoneColorConverter.toSyncable(zoneChangeEvent);
        if (zoneChangeEvent.isReminder()) {
            // A reminder with INSTRUCTIONAL_ONLY or WORKOUT_COMPLETE matches no case and sends
            // nothing. SPEED_UP here uses plain ZoneUp rather than the vibrating variant used for
            // assessments.
            switch (zoneChangeEvent.getNarrationType()) {
                case MAINTAIN:
                    fitSmartHandle.dualModeZoneChangeReminder(FitSmartDualModeSceneZoneCommandType.KeepUp, zoneColor);
                    break;
                case SPEED_UP:
                    fitSmartHandle.dualModeZoneChangeReminder(FitSmartDualModeSceneZoneCommandType.ZoneUp, zoneColor);
                    break;
                case SLOW_DOWN:
                    fitSmartHandle.dualModeZoneChangeReminder(FitSmartDualModeSceneZoneCommandType.ZoneDown, zoneColor);
                    break;
            }
        } else if (zoneChangeEvent.getNarrationType() == BatelliZoneChangeEvent.NarrationType.WORKOUT_COMPLETE) {
            fitSmartHandle.dualModeAssessmentWorkoutEndCountdown();
        } else
            switch (zoneChangeEvent.getNarrationType()) {
                case MAINTAIN:
                case INSTRUCTIONAL_ONLY:
                    fitSmartHandle.dualModeChangeZone(FitSmartDualModeSceneZoneCommandType.KeepUp, zoneColor,
                            zoneChangeEvent.getDurationSeconds());
                    break;
                case SPEED_UP:
                    fitSmartHandle.dualModeChangeZone(FitSmartDualModeSceneZoneCommandType.ZoneUp, zoneColor,
                            zoneChangeEvent.getDurationSeconds());
                    break;
                case SLOW_DOWN:
                    fitSmartHandle.dualModeChangeZone(FitSmartDualModeSceneZoneCommandType.ZoneDown, zoneColor,
                            zoneChangeEvent.getDurationSeconds());
                    break;
            }
    }

    /**
     * The number of splits and both values are forwarded unchanged, and the command chooses
     * distance or time laps. Any other command sends nothing.
     */
    private void processLapCommand(BatelliLapEventData batelliEvent) {
        BatelliLapEvent lapEvent = batelliEvent.getLapEvent();
        LOGGER.debug("*****processLapCommand() with {}.", batelliEvent);
        switch (batelliEvent.getCommand()) {
            case LAP_DISTANCE:
                fitSmartHandle.dualModeAutoLapDistance(lapEvent.getNumberOfSplits(), lapEvent.getValue1(),
                        lapEvent.getValue2());
                break;
            case LAP_TIME:
                fitSmartHandle.dualModeAutoLapTime(lapEvent.getNumberOfSplits(), lapEvent.getValue1(),
                        lapEvent.getValue2());
                break;
        }
    }

    private void processStopWorkoutCommand(BatelliStatisticsEventData batelliEvent) {
        BatelliStatisticsEvent statisticsEvent = batelliEvent.getBatelliStatisticsEvent();
        BatelliSensorReadings readings = BatelliStatisticsEventMapper.toSyncable(statisticsEvent);
        LOGGER.debug("*****processStopWorkoutCommand() summary metrics update, workout time is {}",
                readings.getWorkoutTime());
        // The final summary metrics go out before endWorkout, so the device has the last readings
        // ahead of the end call.
        fitSmartHandle.updateDualModeSummaryMetrics(readings);
        fitSmartHandle.endWorkout();
    }

    /**
     * Starts from FreeWorkout, and each start command maps to its matching type. Any other
     * command, such as RESTART_DUAL_MODE, would also give FreeWorkout.
     */
    private FitSmartDualModeWorkoutType getFSWorkoutType(BatelliDualModeEvent command) {
        FitSmartDualModeWorkoutType workoutType = FitSmartDualModeWorkoutType.FreeWorkout;
        switch (command) {
            case START_DUAL_MODE:
                workoutType = FitSmartDualModeWorkoutType.FreeWorkout;
                break;
            case START_DUAL_MODE_COACHED:
                workoutType = FitSmartDualModeWorkoutType.CoachedWorkout;
                break;
            case START_DUAL_MODE_ASSESSMENT:
                workoutType = FitSmartDualModeWorkoutType.AssessmentWorkout;
                break;
            case START_DUAL_MODE_STRENGTH_AND_FLEX:
                workoutType = FitSmartDualModeWorkoutType.StrengthAndFlexWorkout;
                break;
        }

        return workoutType;
    }

    private boolean isAssessment() {
        // This stays true after STOP_DUAL_MODE or STOP_WORKOUT until a different start command
        // replaces the remembered one.
        return startDualModeEvent == BatelliDualModeEvent.START_DUAL_MODE_ASSESSMENT;
    }
}
