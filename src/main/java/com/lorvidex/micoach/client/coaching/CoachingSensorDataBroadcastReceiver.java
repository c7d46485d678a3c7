/*
 * Routes sensor events to the active workout recording. Heart rate, stride, wrist, pedometer and
 * watch statistics readings are passed to the coaching context's reading collector and current
 * workout manager, and sensor found or lost transitions are stored as status events. Dual-mode
 * watch commands go to the coaching context's event handlers. Every handler first reads recording
 * and pause state from the shared coaching context, so readings that arrive with no workout
 * manager or outside a recording are dropped rather than queued.
 */
package com.lorvidex.micoach.client.coaching;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.receiver.logging.SensorsLogger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoachingSensorDataBroadcastReceiver extends SensorServiceBroadcastReceiver {

	private static final Logger LOGGER = LoggerFactory.getLogger(CoachingSensorDataBroadcastReceiver.class);

	/**
	 * The receiver's name.
	 */
	public static final String COACHING_SENSOR_DATA_RECEIVER_NAME = "sensorDataReceiver";

	/**
	 * The coaching context.
	 */
	@Inject
	private CoachingContext coachingContext;

	/**
	 * The workout runner service.
	 */
	@Inject
	private WorkoutRunnerService runnerService;

	@Inject
	private WorkoutInfoService infoService;

	@Inject
	private DeviceAccessoryHelper accessoryHelper;
	
	@Inject
	private TriggerManagerData triggerManagerData;

	@Override
	public void sensorStarted(Sensor sensor) {
		// The status event is chosen by else-if, so a sensor offering both heart rate and stride
		// services records only the HRM found event.
		super.sensorFound(sensor);
		if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
			addStatusEvent(WorkoutEventConstants.HRM_FOUND_EVENT);
		} else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
			addStatusEvent(WorkoutEventConstants.SDM_FOUND_EVENT);
		}

	}

	@Override
	public void sensorStopped(Sensor sensor) {
		// The HRM and SDM lost events follow the same else-if rule as sensorStarted.
		super.sensorLost(sensor);
		if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
			addStatusEvent(WorkoutEventConstants.HRM_LOST_EVENT);
		} else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
			addStatusEvent(WorkoutEventConstants.SDM_LOST_EVENT);
		}

		// The dual-mode check stands apart from the if/else above, so a watch that also offers
		// heart rate both logs HRM lost and is marked disconnected.
		if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
			coachingContext.getDualModeAppCoachingEventHandler().setConnected(false);
		}

	}

	@Override
	public void receivedHeartRate(Sensor sensor, HeartRateData heartRateData) {
		// The base class handles the reading first; the coaching-specific handling follows.
		super.receivedHeartRate(sensor, heartRateData);
		onHrmReceived(sensor, heartRateData);
	}

	@Override
	public void receivedStride(Sensor sensor, StrideData strideData) {
		super.receivedStride(sensor, strideData);
		onStrideReceived(strideData);
	}

	@Override
	public void receivedWristData(Sensor sensor, WristData wristData) {
		super.receivedWristData(sensor, wristData);
		onWristDataReceived(wristData);
	}

	@Override
	protected void receivedPedometerActivity(Sensor sensor, PedometerData data) {
		super.receivedPedometerActivity(sensor, data);
		LOGGER.debug("Pedometer activity received. Stopped state is {}.", data);
		WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
		// Unlike the other readings, pedometer activity is forwarded while the recording is
		// paused, because only isRecordingWorkout is checked.
		if (coachingContext.isRecordingWorkout() && workoutManager != null) {
			workoutManager.reportPedometerActivity(data);
		}
	}

	/**
	 * Also fed by the watch statistics path with a HeartRateData built from the event. The
	 * collector gets the reading even when there is no workout manager, but the trigger heart rate
	 * is only updated when a manager exists.
	 */
	private void onHrmReceived(Sensor sensor, HeartRateData data) {
		if (coachingContext.isWorkoutRunningAndNotPaused()) {
			HrmReading reading = new HrmReading(data);
			coachingContext.getReadingCollector().reportHrm(reading.getData());
			WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
			if (workoutManager != null) {
				workoutManager.reportHrmReading(reading);
				triggerManagerData.setCurrentHr(reading.getHrm());
			}
		}
	}

	/**
	 * While paused, the reading is still logged and passed to reportSdmReading, but the collector
	 * and current speed are skipped.
	 */
	private void onStrideReceived(StrideData data) {
		WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
		if (workoutManager != null && data != null) {
			if (coachingContext.isRecordingWorkout()) {
				if (!coachingContext.isRecordingWorkoutPaused()) {
					coachingContext.getReadingCollector().reportSdm(data);

					// Current speed goes to the manager only for walking or running activity
					// types.
					if (workoutManager.isWalkingOrRunningActivityType()) {
						workoutManager.reportCurrentSpeed(data.getCurrentSpeed());
					}
				}

				SensorsLogger sensorsLogger = coachingContext.getSensorsLogger();
				if (sensorsLogger != null) {
					sensorsLogger.log("speed_cell", data);
				}

				workoutManager.reportSdmReading(data);
			}
		}

	}

	private void onWristDataReceived(WristData data) {
		WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
		if (workoutManager != null && coachingContext.isWorkoutRunningAndNotPaused()) {
			workoutManager.reportWristReading(data);
			// The store's flag limits the accessory lookup to the first wrist reading of a
			// recording. The wrist accessory is typed SS_V1 and added only if the list does not
			// already hold it.
			if (!coachingContext.getCurrentRecordingStore().isWorkoutUsedSs()) {
				coachingContext.getCurrentRecordingStore().setWorkoutUsedSs(true);
				DeviceAccessory deviceAccessory = accessoryHelper.getWristDeviceAccessory();
				Collection<DeviceAccessory> deviceAccessories = coachingContext.getCurrentRecordingStore()
						.getDeviceAccessories();
				if (deviceAccessory != null && !deviceAccessories.contains(deviceAccessory)) {
					deviceAccessory.setType(DeviceAccessoryType.SS_V1.getIntValue());
					deviceAccessories.add(deviceAccessory);
				}
			}
			// The stride data built from the wrist reading gets its distance and speed overwritten
			// with the runner service's current statistics before it reaches the collector.
			StrideData strideData = new StrideData(data);
			WorkoutStatistics statistics = runnerService.getWorkoutStatistics();
			strideData.setTotalDistance(statistics.getTotalDistance());
			strideData.setCurrentSpeed(statistics.getCurrentSpeed());
			coachingContext.getReadingCollector().reportSdm(strideData);
		}
	}

	@Override
	public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent event) {
		// Pause, resume and stop go to the Batelli-side handler, while split and heart-rate found
		// or lost go to the app-side handler with the last statistics. Any other event value is
		// ignored.
		if (event == BatelliDualModeEvent.PAUSE_WORKOUT) {
			coachingContext.getDualModeBatelliCoachingEventHandler().handlePause();
		} else if (event == BatelliDualModeEvent.RESUME_WORKOUT) {
			coachingContext.getDualModeBatelliCoachingEventHandler().handleResume();
		} else if (event == BatelliDualModeEvent.STOP_WORKOUT) {
			coachingContext.getDualModeBatelliCoachingEventHandler().handleStop();
		} else if (event == BatelliDualModeEvent.SPLIT) {
			coachingContext.getDualModeAppCoachingEventHandler().handleManualSplitEvent(coachingContext);
		} else if (event == BatelliDualModeEvent.HEART_RATE_FOUND) {
			coachingContext.getDualModeAppCoachingEventHandler().handleHeartRateFound(
					coachingContext.getLastWorkoutStatistics());
		} else if (event == BatelliDualModeEvent.HEART_RATE_LOST) {
			coachingContext.getDualModeAppCoachingEventHandler().handleHeartRateLost(
					coachingContext.getLastWorkoutStatistics());
		}

	}

	@Override
	public void onBatelliPairFinished(Sensor sensor, BatelliData batelliData) {
		// The watch counts as connected only if pairing succeeds during a recording. A successful
		// pairing outside a recording changes nothing.
		if (coachingContext.isRecordingWorkout() && batelliData.isSuccess()) {
			coachingContext.getDualModeAppCoachingEventHandler().setConnected(true);
		}
	}

	@Override
	public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData statisticsEventData) {

		WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
		if (workoutManager != null && coachingContext.isWorkoutRunningAndNotPaused()) {
			BatelliStatisticsEvent batelliStatisticsEvent = statisticsEventData.getBatelliStatisticsEvent();
			LOGGER.debug("onBatelliEventDataReceived() with {}", batelliStatisticsEvent);
			// a zero distance after some distance was already recorded would move the distance backwards
			boolean shouldDropEvent = false;
			// Only an exactly zero distance is tested. With a last total of 1.2 the event is
			// dropped. With no statistics yet, or a total of at most 0.001, it is accepted.
			if (batelliStatisticsEvent.getDistance() == 0) {
				WorkoutStatistics workoutStatistics = coachingContext.getLastWorkoutStatistics();
				shouldDropEvent = workoutStatistics != null && workoutStatistics.getTotalDistance() > 0.001;
			}
			if (!shouldDropEvent) {
				// Passing the event's heart rate through onHrmReceived applies the same running
				// and not-paused rules as a real HRM.
				int hr = batelliStatisticsEvent.getHeartRate();

				HeartRateData hrData = new HeartRateData(hr);

				onHrmReceived(sensor, hrData);

				// update stride data only if no SDM is used or the SDM was lost
				if (!coachingContext.getSessionConfiguration().isSdm() || coachingContext.isSdmLost()) {
					StrideData data = new StrideData();
					boolean running = workoutManager.isWalkingOrRunningActivityType();
					// For activity types other than walking or running, stride rate and step count
					// are reported as zero.
					data.setCurrentStrideRate(running ? batelliStatisticsEvent.getStrideRate() : 0);
					data.setTotalStepCount(running ? batelliStatisticsEvent.getSteps() : 0);
					// Both speed and distance are divided by this factor. For example, a reported
					// distance of 5000 becomes 5 km before the mile conversion, and a factor of
					// 1.25 then scales the result to 80 percent.
					float summaryCalibrationFactor = workoutManager.getWorkoutDistanceCalibrationFactor();
					LOGGER.debug("Reporting stride data with CF {}", summaryCalibrationFactor);
					// convert the reported speed to kph, then to mph
					data.setCurrentSpeed(UtilsMath.kphToMph(0.36f * batelliStatisticsEvent.getSpeed())
							/ summaryCalibrationFactor);
					// convert the reported distance from meters to km, then to miles
					data.setTotalDistance(UtilsMath.kmToMiles(0.001f * batelliStatisticsEvent.getDistance())
							/ summaryCalibrationFactor);

					// The collector receives every synthesized stride reading. Current speed
					// reaches the manager only for walking or running when GPS is not configured
					// or was lost, so GPS speed is not overridden. reportSdmReading is always
					// called.
					coachingContext.getReadingCollector().reportSdm(data);

					// add info to the workout manager
					if (running
							&& (!coachingContext.getSessionConfiguration().isGps() || coachingContext.isGpsLost())) {
						workoutManager.reportCurrentSpeed(data.getCurrentSpeed());
					}

					workoutManager.reportSdmReading(data);
				}

			} else {
				LOGGER.debug("Dropped event due to negative distance delta.");
			}
		}

	}

	/**
	 * Status events are only stored while a workout runs unpaused. Each event is stamped with
	 * wall-clock time and the current interval order number, and stored with the runner's current
	 * statistics. A DataAccessException is logged and swallowed, so the sensor callback itself
	 * never fails.
	 */
	private void addStatusEvent(byte status) {
		if (coachingContext.isWorkoutRunningAndNotPaused()) {

			WorkoutDataService dataService = coachingContext.getCurrentRecordingDataStore();
			try {
				GpsReading reading = GpsReading.fromStatusEvent(status, System.currentTimeMillis(),
						infoService.getCurrIntervalOrderNumber());
				dataService.addStatusEvent(reading, runnerService.getWorkoutStatistics());

			} catch (DataAccessException e) {
				LOGGER.error("Error adding HRM lost/found event.", e);
			}
		}
	}
}
