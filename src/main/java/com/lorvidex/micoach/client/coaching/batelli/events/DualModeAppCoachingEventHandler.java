package com.lorvidex.micoach.client.coaching.batelli.events;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.batelli.events.model.ZoneChangeEvent;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEventData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for broadcasting data to Batelli sensors.
 */
public class DualModeAppCoachingEventHandler {

	/**
	 * 12 * 60 = 720 seconds. Assessment workouts send no screen-update statistics until the total
	 * duration passes this value; other workouts send them once the duration passes 0.
	 */
	private static final int ASSESSMENT_WORKOUT_DURATION = 12 * 60;

	private static final ProvidedService PROVIDED_SERVICE = ProvidedService.BATELLI_DUAL_MODE_SERVICE;

	private static final Logger LOGGER = LoggerFactory.getLogger(DualModeAppCoachingEventHandler.class);

	/**
	 * Lap type flag passed to createLapEvent: true marks an automatic lap and false a manual one.
	 */
	private static final boolean LAP_TYPE_AUTO = true;

	private static final boolean LAP_TYPE_MANUAL = false;

	@Inject
	private BatelliLapHelper autoLapHelper;

	/**
	 * Manual laps are kept in their own helper so that hasLaps on it can suppress automatic laps.
	 */
	@Inject
	private BatelliLapHelper manualLapHelper;

	@Inject
	private WorkoutStatisticsConverter workoutStatisticsConverter;

	private Context context;

	private Sensor sensor;

	private boolean hasConnection;

	private boolean isHrmLost;

	private boolean hrFound;

	/**
	 * Sets sensor and connection state.
	 * 
	 * @param context
	 *            the context to use
	 * @param sensor
	 *            the resolved non null MICOACH dual mode sensor
	 * @throws IllegalArgumentException
	 *             if invalid sensor passed.
	 */
	public synchronized void handleSensorFound(Context context, Sensor sensor) {

		// Every send goes through PROVIDED_SERVICE, so a sensor without the dual mode service is
		// rejected here rather than failing later.
		if (sensor == null || !sensor.getProvidedServices().contains(PROVIDED_SERVICE)) {
			throw new IllegalArgumentException("Invalid sensor provided.");
		}

		this.context = context;
		this.sensor = sensor;
		// A found sensor counts as connected until setConnected(false) or the exit event resets
		// the state.
		this.hasConnection = true;
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#MOBILE_READY} event.
	 */
	public void handleCanStartEvent() {

		LOGGER.debug("Handle can start event.");
		// Throws IllegalStateException if handleSensorFound has not run, or if the exit event has
		// reset the state since.
		checkSensor();
		// The flag is set even when disconnected; in that case the command below is silently
		// dropped.
		this.hrFound = true;
		sendCommand(BatelliDualModeEvent.MOBILE_READY);
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#START_WORKOUT} event.
	 */
	public void handleStartedEvent() {

		LOGGER.debug("Handle started event.");
		checkSensor();
		sendCommand(BatelliDualModeEvent.START_WORKOUT);
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#PAUSE_WORKOUT} event.
	 */
	public void handlePausedEvent() {

		LOGGER.debug("Handle paused event.");
		checkSensor();
		sendCommand(BatelliDualModeEvent.PAUSE_WORKOUT);
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#RESUME_WORKOUT} event.
	 */
	public void handleResumedEvent() {

		LOGGER.debug("Handle resumed event.");
		checkSensor();
		sendCommand(BatelliDualModeEvent.RESUME_WORKOUT);
	}

	/**
	 * Handle the workout end: sends the final statistics to the sensor, then stops or retains the sensor.
	 * 
	 * @param finalStatistics
	 *            final workout statistics
	 * @param runScore
	 *            final run score.
	 * @param sensorLost
	 *            true to stop the sensor, false to retain it.
	 */
	public void handleEndedEvent(WorkoutStatistics finalStatistics, int runScore, boolean sensorLost) {

		LOGGER.debug("Handle ended event.");
		checkSensor();
		BatelliStatisticsEventData sensorData = BatelliStatisticsEventData
				.createForFinalMetrics(this.workoutStatisticsConverter.toBatelliParcelable(finalStatistics, runScore));
		// Final metrics go out before the sensor is stopped or retained.
		sendCommand(sensorData);
		if (sensorLost) {
			SensorHelper.stopSensor(this.context, this.sensor);
		} else {
			SensorHelper.retainSensor(this.context, this.sensor);
		}
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#STOP_DUAL_MODE} event.
	 * 
	 * @return boolean the event was handled
	 */
	public synchronized boolean handleExitDualModeEvent() {
		boolean retval = false;
		// Exit without a found sensor returns false but still runs reset, so every flag is cleared
		// either way.
		if(sensor != null) {
			retval = true;
			LOGGER.debug("Handle exit event.");
			sendCommand(BatelliDualModeEvent.STOP_DUAL_MODE);
		}
		// After this, any handler that calls checkSensor throws until handleSensorFound is called
		// again.
		reset();
		return retval;
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#RESTART_DUAL_MODE} event.
	 */
	public synchronized void handleRestartDualModeEvent() {
		if(sensor != null) {
			LOGGER.debug("Handle restart dual mode event.");
			sendCommand(BatelliDualModeEvent.RESTART_DUAL_MODE);
		}
		// Sensor and connection are kept. Only hrFound is cleared, and handleCanStartEvent sets it
		// again.
		this.hrFound = false;
	}

	/**
	 * @return true if has connection to the sensor.
	 */
	public boolean isConnected() {
		return hasConnection;
	}

	/**
	 * Handle the statistics update that comes on every screen update event.
	 * 
	 * @param coachingContext
	 *            the coaching context to use
	 * @param workoutStatistics
	 *            statistics to pass to the sensor
	 */
	public void handleScreenUpdateEvent(CoachingContext coachingContext, WorkoutStatistics workoutStatistics) {

		// The connection is checked before checkSensor, so updates while disconnected are skipped
		// without throwing.
		if (this.hasConnection && screenUpdate(coachingContext, workoutStatistics)) {
			LOGGER.debug("Handle screen update event.");
			checkSensor();
			BatelliStatisticsEventData sensorData = BatelliStatisticsEventData
					.createForMetrics(this.workoutStatisticsConverter.toBatelliParcelable(workoutStatistics));
			// While heart rate is lost, every update sends 0 instead of the converted value, until
			// handleHeartRateFound clears the flag.
			if (this.isHrmLost) {
				LOGGER.debug("Heart rate is lost, resetting value.");
				sensorData.getBatelliStatisticsEvent().setHeartRate(0);
			}
			sendCommand(sensorData);
		}
	}

	private boolean screenUpdate(CoachingContext coachingContext, WorkoutStatistics workoutStatistics) {
		long currentWorkoutDuration = workoutStatistics.getTotalWorkoutDurationSecs();
		// Strictly greater: at exactly 720 s in an assessment, or at 0 s otherwise, nothing is
		// sent.
		return currentWorkoutDuration > (coachingContext.getSessionConfiguration().isAssessment()
				? ASSESSMENT_WORKOUT_DURATION : 0);
	}

	/**
	 * Handle a zone change event, which is passed to the sensor only with a valid zone color or as the workout
	 * complete countdown.
	 * 
	 * @param zoneChangeEvent
	 *            the zone change action
	 */
	public void handleIntervalZoneChangeEvent(ZoneChangeEvent zoneChangeEvent) {

		checkSensor();
		// Zone colors outside 1..4 are dropped unless the narration is workout complete, which is
		// sent with whatever color it carries.
		if (invalidZoneChangeEvent(zoneChangeEvent)) {
			LOGGER.debug("Cancelling non-zone narration.");
		} else {
			if (SteveIndex.SI_WORKOUT_COMPLETE == zoneChangeEvent.getNarrationId()) {
				LOGGER.debug("Handle workout complete countdown event {}", zoneChangeEvent);
			} else {
				LOGGER.debug("Handle zone change event {}", zoneChangeEvent);
			}
			BatelliZoneChangeEvent sensorData = zoneChangeEvent.toParcelable();
			sendCommand(new BatelliZoneChangeEventData(sensorData));
		}
	}

	private boolean invalidZoneChangeEvent(ZoneChangeEvent zoneChangeEvent) {
		// For example, color 0 or 5 with any other narration is invalid, while color 0 with
		// SI_WORKOUT_COMPLETE is valid.
		return zoneChangeEvent.getNarrationId() != SteveIndex.SI_WORKOUT_COMPLETE
				&& (zoneChangeEvent.getZoneColorId() < 1 || zoneChangeEvent.getZoneColorId() > 4);
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#ASSESSMENT_EVENT} that passes
	 * assessment message to the sensor.
	 * 
	 * @param zoneChangeEvent
	 *            the zone change event
	 */
	public void handleAssessmentZoneChangeEvent(ZoneChangeEvent zoneChangeEvent) {

		checkSensor();
		if (SteveIndex.SI_WORKOUT_COMPLETE == zoneChangeEvent.getNarrationId()) {
			LOGGER.debug("Handle assessment workout complete countdown event {}", zoneChangeEvent);
		} else {
			LOGGER.debug("Handle assessment zone change event {}", zoneChangeEvent);
		}

		BatelliZoneChangeEvent sensorData = zoneChangeEvent.toParcelable();
		BatelliZoneChangeEventData eventData = new BatelliZoneChangeEventData(sensorData);
		// Same payload as the interval zone change, but with the assessment command and no color
		// range check.
		eventData.setCommand(BatelliDualModeEvent.ASSESSMENT_EVENT);
		sendCommand(eventData);
	}

	/**
	 * Handle a voice coaching reminder tip, passed to the sensor together with the zone color.
	 * 
	 * @param narrationId
	 *            the id of the coaching reminder zone tip
	 * @param zoneColorId
	 *            the zone color id
	 */
	public void handleCoachingReminder(SteveIndex narrationId, int zoneColorId) {

		checkSensor();
		LOGGER.debug("Handle zone coaching reminder {},zone:{}", new Object[] { narrationId, zoneColorId });
		// Same 1..4 range as invalidZoneChangeEvent, but without the workout-complete exception.
		if (zoneColorId >= 1 && zoneColorId <= 4) {
			BatelliZoneChangeEvent sensorData = ZoneChangeEvent.reminder(narrationId, zoneColorId).toParcelable();
			sendCommand(new BatelliZoneChangeEventData(sensorData));
		} else {
			LOGGER.debug("Cancelling non-zone narration.");
		}
	}

	/**
	 * Handle an automatically generated lap and pass it to the sensor, unless a manual lap already exists.
	 * 
	 * @param autoLapUnits
	 *            the unit that this lap triggered
	 * @param workoutStatistics
	 *            the statistics that holds the information
	 */
	public void handleAutoLapEvent(LapMarkerUnits autoLapUnits, WorkoutStatistics workoutStatistics) {

		LOGGER.debug("Handle auto lap event {},time={},distance={}", autoLapUnits,
				workoutStatistics.toStringTotalWorkoutDuration(), workoutStatistics.getTotalDistance(true));
		// Once any manual lap exists, automatic laps are not sent again until reset clears the
		// manual helper.
		if (this.manualLapHelper.hasLaps()) {
			LOGGER.debug("Cancelled broadcast due to already existing manual split.");
		} else {
			BatelliLapEventData eventData = this.autoLapHelper.createLapEvent(LAP_TYPE_AUTO, autoLapUnits,
					workoutStatistics);
			sendCommand(eventData);
		}
	}

	/**
	 * Handles manually generated lap.
	 * 
	 * @param coachingContext
	 *            the coaching context to use
	 */
	public void handleManualSplitEvent(CoachingContext coachingContext) {

		WorkoutStatistics workoutStatistics = coachingContext.getLastWorkoutStatistics();
		// With no statistics yet, the split is ignored entirely and no lap marker is placed.
		if (workoutStatistics != null) {
			LapMarkerUnits units = coachingContext.getSessionConfiguration().getBatelliPreferences()
					.getManualSplitMode();

			LOGGER.debug("Handle manual lap event. Split mode is {}", units);
			// The lap marker is recorded in the coaching context before the lap is sent to the
			// sensor.
			coachingContext.getManualLapPlacer().addManualLapMarker();

			BatelliLapEventData eventData = this.manualLapHelper.createLapEvent(LAP_TYPE_MANUAL, units,
					workoutStatistics);
			sendCommand(eventData);
		}
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#HEART_RATE_FOUND} event.
	 * 
	 * @param lastStats
	 *            last recorded statistics
	 */
	public void handleHeartRateFound(WorkoutStatistics lastStats) {

		// Statistics are sent only for a positive heart rate, and always ahead of the
		// HEART_RATE_FOUND command.
		if (lastStats != null && lastStats.getCurrentHeartRate() > 0) {
			BatelliStatisticsEventData eventData = BatelliStatisticsEventData
					.createForMetrics(this.workoutStatisticsConverter.toBatelliParcelable(lastStats));
			sendCommand(eventData);
		}
		sendCommand(BatelliDualModeEvent.HEART_RATE_FOUND);
		this.isHrmLost = false;
	}

	/**
	 * Handle {@link com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent#HEART_RATE_LOST} event.
	 * 
	 * @param lastStats
	 *            last recorded statistics
	 */
	public void handleHeartRateLost(WorkoutStatistics lastStats) {

		if (lastStats != null) {
			BatelliStatisticsEventData eventData = BatelliStatisticsEventData
					.createForMetrics(this.workoutStatisticsConverter.toBatelliParcelable(lastStats));
			// The heart rate is zeroed here, and isHrmLost set below keeps it zeroed in later
			// screen updates.
			eventData.getBatelliStatisticsEvent().setHeartRate(0);
			sendCommand(eventData);
		}
		sendCommand(BatelliDualModeEvent.HEART_RATE_LOST);
		this.isHrmLost = true;
	}

	private void checkSensor() {

		if (this.context == null || this.sensor == null) {
			throw new IllegalStateException("Should call sensor found first.");
		}
	}

	private void sendCommand(BatelliDualModeEvent command) {

		// Both overloads check the connection, so events sent while disconnected are dropped, not
		// queued.
		if (this.hasConnection) {
			BatelliEventData commandEvent = new BatelliEventData(command);
			sendCommand(commandEvent);
		}
	}

	private void sendCommand(BatelliEventData commandEvent) {

		if (this.hasConnection) {
			SensorHelper.sendData(this.context, this.sensor, PROVIDED_SERVICE, commandEvent);
		}
	}

	/**
	 * Reset all flags, and sensor data for fresh start.
	 */
	private void reset() {

		this.context = null;
		this.sensor = null;
		// Clearing the lap helpers lets automatic laps be sent again in the next session.
		this.autoLapHelper.reset();
		this.manualLapHelper.reset();
		this.hasConnection = false;
		this.isHrmLost = false;
		this.hrFound = false;
	}

	/**
	 * Sets the connection flag.
	 * 
	 * @param connected
	 *            send events to sensor
	 */
	public void setConnected(boolean connected) {

		LOGGER.debug("Set connected state to {}", connected);
		this.hasConnection = connected;
	}

	/**
	 * @return true if heart rate is lost
	 */
	public boolean isHrmLost() {

		return isHrmLost;
	}

	/**
	 * @return the hrFound
	 */
	public boolean isHrFound() {
		return hrFound;
	}

	/**
	 * @param hrFound
	 *            the hrFound to set
	 */
	public void setHrFound(boolean hrFound) {
		this.hrFound = hrFound;
	}

}
