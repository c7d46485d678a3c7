/*
 * Simulates a Batelli device in dual mode: commands from the app arrive through sendData, are
 * throttled to one per COMMAND_INTERVAL, and are translated into scene and workout calls on
 * controller(). Device-side callbacks go the other way, turning sensor readings and event ids into
 * broadcasts on BATELLI_DUAL_MODE_EVENT. A scheduled task created in the constructor feeds
 * controller().mockTimer the elapsed time until stop cancels it. The sync-related callbacks are
 * left empty, so sync results are not reported from this controller.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers;

import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliStatisticsEventMapper;
import com.lorvidex.micoach.batelli.BatelliZoneColorConverter;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceDualModeEvent;
import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.client.service.util.SchedulerHelper;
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
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockBatelliDualModeController extends MockBatelliPairingController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MockBatelliDualModeController.class);
	
	/**
	 * Minimum spacing in milliseconds between processed commands, also used as the delay between
	 * the summary update and the stop on STOP_WORKOUT.
	 */
	private static final int COMMAND_INTERVAL = 200;
	private Context context;
	/**
	 * Time at which the latest command was, or is scheduled to be, processed; starting at 0 lets
	 * the first command run immediately.
	 */
	private long lastCommandTimestamp;
	/**
	 * Reference point for the elapsed time passed to mockTimer.
	 */
	private long mockTimerStartTime;
	private TimeProvider timeProvider;
	private SchedulerHelper.ScheduledTask scheduledTimer;
	
	public MockBatelliDualModeController(
			Context context,
			BatelliDataProvider dataProvider,
			Sensor sensor,
			SensorServiceBroadcaster broadcaster,
			TimeProvider timeProvider) {
		super(dataProvider, sensor, broadcaster);
		this.context = context;
		this.timeProvider = timeProvider;
		initMockTimer();
	}
	
	private void initMockTimer() {
		mockTimerStartTime = System.currentTimeMillis();
		// Each run passes the milliseconds elapsed since mockTimerStartTime, so the mock device
		// clock counts up from controller creation.
		scheduledTimer = SchedulerHelper.schedule(new Runnable() {
			@Override
			public void run() {
				MockBatelliDualModeController.this.controller().mockTimer(System.currentTimeMillis() - mockTimerStartTime);
			}
		}, 500, 500);
	}
	
	@Override
	public void stop() {
		super.stop();
		// The task is cancelled after the parent stop so no further mockTimer calls reach the
		// controller.
		if (scheduledTimer != null) {
			scheduledTimer.cancel();
		}
	}

	@Override
	public void onPairFinished(boolean result) {
		LOGGER.debug("**** onPairFinished()");
		// Pairing is always reported as successful here, regardless of the result argument.
		broadcaster().broadcastSensorData(ProvidedService.PAIRING, sensor(), BatelliData.success());
	}
	
	@Override
	public void sendData(ProvidedService service, final Parcelable data) {
		LOGGER.debug("sendData() {}, {}", service, data);
		
		// Data for any other service is logged and otherwise ignored.
		if (service == ProvidedService.BATELLI_DUAL_MODE_SERVICE) {
			long currentTime = System.currentTimeMillis();
			// Commands sent too close to each other are queued with a delay
			if ((currentTime - lastCommandTimestamp) > COMMAND_INTERVAL) {
				this.lastCommandTimestamp = currentTime;
				processCommand(data);
			} else {
				delayProcessCommand(currentTime, data);
			}
		}
	}
	
	private void delayProcessCommand(long currentTime, Parcelable data) {
		// The slot is reserved by advancing the timestamp rather than reading the clock, so bursts
		// queue up 200 ms apart: with last=1000, a command at 1050 gets slot 1200 and waits 150
		// ms, and one at 1100 gets slot 1400 and waits 300 ms.
		lastCommandTimestamp += COMMAND_INTERVAL;
		long timeDelay = Math.max(0, lastCommandTimestamp - currentTime);
		LOGGER.debug("**** delayProcessCommand() {} for {} millis",
				((BatelliEventData)data).getCommand(), timeDelay);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				processCommand(data);
			}
		}, timeDelay);
	}
	
	private void processCommand(Parcelable data) {
		BatelliEventData commandData = (BatelliEventData)data;
		LOGGER.debug("**** processCommand() with {}", commandData.getCommand());
		// Several branches cast the data to a subtype, so the Parcelable must be the subtype
		// matching its command, or a ClassCastException is thrown.
		switch (commandData.getCommand()) {
		case STOP_DUAL_MODE:
			controller().endDualMode();
			// Besides ending dual mode on the device, the sensor itself is stopped through
			// SensorHelper with the stored context.
			SensorHelper.stopSensor(context, sensor());
			break;
		case HEART_RATE_LOST:
			controller().dualModeDisplayHeartRateLost();
			break;
		case HEART_RATE_FOUND:
			controller().dualModeDisplayHeartRateFound();
			break;
		case LAP_DISTANCE:
		case LAP_TIME:
			processLapCommand((BatelliLapEventData)commandData);
			break;
		case MOBILE_READY:
			controller().dualModeReady();
			break;
		case PAUSE_WORKOUT:
			controller().dualModePauseWorkout();
			break;
		case RESUME_WORKOUT:
			controller().dualModeResumeWorkout();
			break;
		case START_DUAL_MODE:
			controller().startDualMode();
			break;
		case START_DUAL_MODE_ASSESSMENT:
			controller().startDualModeAssessment();
			// Starting an assessment also shows the blue zone-up scene straight away.
			controller().dualModeSceneAWZoneUpVibra(BatelliDualModeSceneZoneColor.Blue);
			break;
		case START_DUAL_MODE_COACHED:
			controller().startDualModeForCoachedWorkout();
			break;
		case START_DUAL_MODE_STRENGTH_AND_FLEX:
			controller().startDualModeForStrengthAndFlexWorkout();
			break;
		case START_WORKOUT:
			controller().dualModeStartWorkout();
			break;
		case STOP_WORKOUT:
			processStopWorkoutCommand((BatelliStatisticsEventData)commandData);
			break;
		case UPDATE_METRICS:
			processUpdateMetricsCommand((BatelliStatisticsEventData)commandData);
			break;
		case ZONE_CHANGE:
			processZoneChangeCommand((BatelliZoneChangeEventData)commandData);
			break;
		case ASSESSMENT_EVENT:
			processAssessmentEvent((BatelliZoneChangeEventData)commandData);
			break;
		default:
			// Commands without a case here, such as SPLIT or CANCEL_WORKOUT, reach this branch and
			// throw.
			throw new IllegalStateException("Unknown command: " + commandData.getCommand());
		}
	}
	
	private void processZoneChangeCommand(BatelliZoneChangeEventData commandData) {
		BatelliZoneChangeEvent event = commandData.getZoneChangeEvent();
		BatelliDualModeSceneZoneColor zoneColor = BatelliZoneColorConverter.toSyncable(event);
		
		// Reminders use the scene calls without a duration; a reminder with any other narration
		// type does nothing.
		if (event.isReminder()) {
			if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.MAINTAIN) {
				controller().dualModeSceneKeepUp(zoneColor);
			} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.SPEED_UP) {
				controller().dualModeSceneSpeedUp(zoneColor);
			} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.SLOW_DOWN) {
				controller().dualModeSceneSlowDown(zoneColor);
			}
		} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.WORKOUT_COMPLETE) {
			controller().dualModeSceneAWEndCountdown();
		} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.MAINTAIN
				|| event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.INSTRUCTIONAL_ONLY) {
			controller().dualModeSceneZoneChangeKeepUp(zoneColor, event.getDurationSeconds());
		} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.SPEED_UP) {
			controller().dualModeSceneZoneChangeUp(zoneColor, event.getDurationSeconds());
		} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.SLOW_DOWN) {
			controller().dualModeSceneZoneChangeDown(zoneColor, event.getDurationSeconds());
		}
	}
	
	private void processAssessmentEvent(BatelliZoneChangeEventData commandData) {
		BatelliZoneChangeEvent event = commandData.getZoneChangeEvent();
		LOGGER.debug("**** processAssessmentEvent(), remaining time is {}", event.getRemainingSeconds());
		// Assessment scenes always use blue; only the MAINTAIN case forwards the event's zone
		// color id and remaining seconds.
		BatelliDualModeSceneZoneColor assessmentWorkoutZoneColor = BatelliDualModeSceneZoneColor.Blue;
		if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.MAINTAIN) {
			controller().dualModeSceneAWZone(assessmentWorkoutZoneColor,
					event.getRemainingSeconds(), event.getZoneColorId());
		} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.SPEED_UP) {
			controller().dualModeSceneAWZoneUpVibra(assessmentWorkoutZoneColor);
		} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.SLOW_DOWN) {
			controller().dualModeSceneAWZoneDown(assessmentWorkoutZoneColor);
		} else if (event.getNarrationType() == BatelliZoneChangeEvent.NarrationType.WORKOUT_COMPLETE) {
			controller().dualModeSceneAWEndCountdown();
		}
	}
	
	private void processUpdateMetricsCommand(BatelliStatisticsEventData commandData) {
		// The parcelable statistics event is mapped into device readings before the live metrics
		// update.
		BatelliSensorReadings readings = BatelliStatisticsEventMapper.toSyncable(commandData.getBatelliStatisticsEvent());
		LOGGER.debug("**** processUpdateMetricsCommand(), workout time is {}", readings.getWorkoutTime());
		controller().dualModeUpdateInstantMetrics(readings);
	}
	
	private void processStopWorkoutCommand(BatelliStatisticsEventData commandData) {
		BatelliSensorReadings readings = BatelliStatisticsEventMapper.toSyncable(commandData.getBatelliStatisticsEvent());
		LOGGER.debug("**** processStopWorkoutCommand() summary metrics update, workout time is {}", readings.getWorkoutTime());
		controller().dualModeUpdateSummaryMetrics(readings);
		// The stop follows the summary by COMMAND_INTERVAL, so the device receives the summary
		// metrics before the workout is stopped.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				LOGGER.debug("**** processStopWorkoutCommand() calling stop.");
				controller().dualModeStopWorkout();
			}
		}, COMMAND_INTERVAL);
	}
	
	private void processLapCommand(BatelliLapEventData lapCommand) {
		BatelliLapEvent event = lapCommand.getLapEvent();
		LOGGER.debug("**** processLapCommand() with {}.", lapCommand);
		// Both lap types pass the split count and the two event values unchanged; only the scene
		// call differs.
		if (lapCommand.getCommand() == BatelliDualModeEvent.LAP_DISTANCE) {
			controller().dualModeSceneAutoLapDistance(event.getNumberOfSplits(), event.getValue1(), event.getValue2());
		} else if (lapCommand.getCommand() == BatelliDualModeEvent.LAP_TIME) {
			controller().dualModeSceneAutoLapTime(event.getNumberOfSplits(), event.getValue1(), event.getValue2());
		}
	}
	
	@Override
	public void didUpdateSensorReading(BatelliSensorReadings readings) {
		// Readings from the device are converted back into a parcelable statistics event and
		// broadcast as a metrics event.
		BatelliStatisticsEvent event = BatelliStatisticsEventMapper.toPArcelableDTO(readings);
		
		broadcaster().broadcastSensorData(ProvidedService.BATELLI_DUAL_MODE_EVENT, sensor(), BatelliStatisticsEventData.createForMetrics(event));
		LOGGER.debug("**** didUpdateSensorReading() sensor data broadcasted, data was {}", event);
	}
	
	/**
	 * These sync and upload callbacks do nothing in dual mode.
	 */
	@Override
	public void didFinishAllSessionDelete(boolean wasSuccessful) {
	}
	
	@Override
	public void didFinishAllSessionDownload(BatelliSession[] sessions) {
	}
	
	@Override
	public void didUpdateSyncProgress(float progress) {
	}
	
	@Override
	public void onDeviceInfo(boolean success) {
	}
	
	@Override
	public void onEndSyncAcknowledged(boolean success) {
	}
	
	@Override
	public void onUpdateUserProfile(boolean success) {
	}
	
	@Override
	public void onUploadWorkout(boolean wasSuccessful) {
	}
	
	@Override
	public void didGetEventNotification(int eventId) {
		LOGGER.debug("**** didGetEventNotification() called, eventId = {}", eventId);
		// Linear search for the device event whose value equals eventId; an unmatched id leaves
		// event null.
		BatelliDeviceDualModeEvent event = null;
		for (BatelliDeviceDualModeEvent dualModeEvent : BatelliDeviceDualModeEvent
				.values()) {
			if (eventId == dualModeEvent.getValue()) {
				event = dualModeEvent;
				break;
			}
		}
		
		// Null results are the device events that are deliberately not broadcast.
		BatelliDualModeEvent dualModeEvent = mapDeviceEventToBroadcastEvent(event);
		if (dualModeEvent != null) {
			broadcaster().broadcastSensorData(ProvidedService.BATELLI_DUAL_MODE_EVENT, sensor(), new BatelliEventData(dualModeEvent));
			LOGGER.debug("**** didGetEventNotification() event broadcasted, event is {}", dualModeEvent);
		}
	}
	
	private BatelliDualModeEvent mapDeviceEventToBroadcastEvent(BatelliDeviceDualModeEvent event) {
		BatelliDualModeEvent batelliDualModeCommand = null;
		// A null event from an unmatched id makes this switch throw NullPointerException.
		switch (event) {
		case Pause:
			batelliDualModeCommand = BatelliDualModeEvent.PAUSE_WORKOUT;
			break;
		case Resume:
			batelliDualModeCommand = BatelliDualModeEvent.RESUME_WORKOUT;
			break;
		case Split:
			batelliDualModeCommand = BatelliDualModeEvent.SPLIT;
			break;
		case Start:
			batelliDualModeCommand = BatelliDualModeEvent.START_WORKOUT;
			break;
		case Stop:
			batelliDualModeCommand = BatelliDualModeEvent.STOP_WORKOUT;
			break;
		case HeartRateDetected:
			batelliDualModeCommand = BatelliDualModeEvent.HEART_RATE_FOUND;
			break;
		case HeartRateLost:
			batelliDualModeCommand = BatelliDualModeEvent.HEART_RATE_LOST;
			break;
		case WorkoutCancelled:
			batelliDualModeCommand = BatelliDualModeEvent.CANCEL_WORKOUT;
			break;
		case HeartRateNotDetected:
			batelliDualModeCommand = BatelliDualModeEvent.HEART_RATE_NOT_DETECTED;
			break;
		case SceneComplete:
		case SceneCancelled:
		case EndWorkoutSummary:
			// these are not broadcast
			batelliDualModeCommand = null;
			break;
		default:
			// Any device event not listed above is rejected with an IllegalArgumentException
			// instead of being dropped.
			throw new IllegalArgumentException("Unknown device event: " + event);
		}
		return batelliDualModeCommand;
	}
}
