/*
 * Tracks whether heart-rate, stride, location and Batelli dual-mode sources are connected, using
 * one shared map from ProvidedService to SensorState. Sensor broadcasts, GPS acquire and state
 * callbacks, and the start, restart and stop calls all update that map. Every change goes through
 * onSensorFound, onSensorLost or onSensorDisabled, which may fire spoken narration triggers and
 * then post a listener update to the main thread. start registers receivers and can start
 * Bluetooth sensors and GPS. stop waits STOP_DELAY before calling stopWithoutDelay, so a start
 * that follows quickly cancels it.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.base.ApplicationState;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.gps.GpsStatusListener;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.gps.receiver.acquire.GpsAcquireStateListener;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.workout.controller.SensorController;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.ui.go.RecordingScreenPlayServicesErrorHandler;
import com.lorvidex.micoach.client.util.GpsStateReceiver;
import com.lorvidex.micoach.client.util.SensorsDataUtility;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.display.SensorType;
import com.lorvidex.micoach.sensor.search.batelli.PairDeviceBluetoothHelper;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.exception.UnexpectedSensorOperationException;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.inworkout.SensorState;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared instance, so sensor states and registered listeners persist across every screen that
 * injects it.
 */
@Singleton
public class SensorsRunService implements GpsAcquireStateListener, GpsStateReceiver.GpsStateChangeListener,
		GpsStatusListener {
	private static final Logger LOGGER = LoggerFactory.getLogger(SensorsRunService.class);

	/**
	 * Stride rate 0 counts as connected, so only a negative Batelli stride rate marks stride as
	 * lost.
	 */
	private static final int MIN_SR_VALUE = 0;
	/**
	 * Used while recording: the broadcast path needs a heart rate above 1, and the Batelli path
	 * needs at least 1.
	 */
	private static final int MIN_HR_VALUE = 1;
	/**
	 * Before a workout, any Batelli heart rate of 0 or more keeps the heart-rate source online.
	 */
	private static final int MIN_HR_VALUE_PRE_WORKOUT = 0;
	/**
	 * Milliseconds that stop waits before actually stopping.
	 */
	private static final int STOP_DELAY = 1000;

	private final Context appContext;

	private final LocalSettingsService localSettingsService;

	private final SensorController sensorController;

	private final GpsReceiver gpsReceiver;

	@Inject
	private GpsStateReceiver gpsStateReceiver;

	@Inject
	private CoachingContext coachingContext;

	@Inject
	private GpsHelper gpsHelper;

	@Inject
	private TriggerManager triggerManager;

	@Inject
	private SensorsDataUtility sensorsDataUtility;

	@Inject
	private WorkoutRunnerService workoutRunnerService;

	@Inject
	private WorkoutInfoService workoutInfoService;

    @Inject
    private RecordingScreenPlayServicesErrorHandler playServicesErrorHandler;

	/**
	 * Each listener is wrapped in a handler that also receives the live sensorStates map, and
	 * notifyListeners asks that handler whether anything changed.
	 */
	private Set<SensorsStatesHandler> statesListeners = new HashSet<>();

	/**
	 * Written from broadcast callbacks and read by main-thread runnables. Services that were never
	 * set return null, which the code treats as neither online nor lost.
	 */
	private Map<ProvidedService, SensorState> sensorStates = new Hashtable<>();

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs this singleton.
	 */
	private final Handler stopHandler = new Handler();

	/**
	 * Turns raw sensor broadcasts into state changes. Each override calls super first, then
	 * applies the rules for this class.
	 */
	private final SensorServiceBroadcastReceiver sensorServiceBroadcastReceiver = new SensorServiceBroadcastReceiver() {

		@Override
		public void receivedHeartRate(Sensor sensor, HeartRateData heartRateData) {
			super.receivedHeartRate(sensor, heartRateData);
			// While recording, every sample decides the state. For example, a heart rate of 1
			// marks the source lost and a heart rate of 2 marks it found.
			if (coachingContext.isRecordingWorkout()) {
				boolean isHRMGreaterThanMinValue = heartRateData.getHeartRate() > MIN_HR_VALUE;
				if (isHRMGreaterThanMinValue) {
					onSensorFound(ProvidedService.HEART_RATE);
				} else {
					onSensorLost(ProvidedService.HEART_RATE);
				}
			} else { // If not recording workout - consider HRM as found once valid data arrives
				// Outside a recording, readings can only bring heart rate online. Going offline
				// comes from sensorLost or from Bluetooth turning off.
				if (isHRMEnabled()) {
					if (heartRateData != null && heartRateData.getHeartRate() >= MIN_HR_VALUE
							&& !isSensorFound(ProvidedService.HEART_RATE)) {
						onSensorFound(ProvidedService.HEART_RATE);
					}
				}
			}
		}

		@Override
		public void receivedStride(Sensor sensor, StrideData strideData) {
			super.receivedStride(sensor, strideData);
			if (isSDMEnabled()) {
				if (strideData != null && !isSensorFound(ProvidedService.STRIDE)) {
					onSensorFound(ProvidedService.STRIDE);
				}
			}
		}

		@Override
		public void receivedLocation(Sensor sensor, LocationReading locationReading) {
			super.receivedLocation(sensor, locationReading);
			if (isGPSEnabled() && locationReading != null) {
				if (coachingContext.isRecordingWorkout()) {
					// Called for every reading, but startGpsRecording acts only once per
					// acquisition.
					startGpsRecording();
				}
				if (!isSensorFound(ProvidedService.LOCATION)) {
					onSensorFound(ProvidedService.LOCATION);
				}
			}
		}

		@Override
		public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent batelliDualModeCommand) {
			super.onBatelliDualModeEvent(sensor, batelliDualModeCommand);

			// Batelli events are ignored unless a workout is recording or state narrations are
			// turned on.
			if (isBatelliNotifyEnabled()) {
				if (batelliDualModeCommand == BatelliDualModeEvent.HEART_RATE_FOUND) {
					onSensorFound(ProvidedService.HEART_RATE);
					// When no stride sensor is enabled but the activity type uses stride, the
					// Batelli device supplies stride data, so stride comes online together with
					// heart rate.
					if (!isSDMEnabled() && localSettingsService.isSDMEnabledForActivityType()) {
						onSensorFound(ProvidedService.STRIDE);
					}
				} else if (batelliDualModeCommand == BatelliDualModeEvent.HEART_RATE_LOST) {
					onSensorLost(ProvidedService.HEART_RATE);
				}
				notifyListeners();
			}

		}

		@Override
		public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData batelliStatisticsEventData) {
			super.onBatelliEventDataReceived(sensor, batelliStatisticsEventData);

			if (isBatelliNotifyEnabled()) {
				BatelliStatisticsEvent batelliStatisticsEvent = batelliStatisticsEventData
						.getBatelliStatisticsEvent();
				// States are changed without notifying, and notifyListeners runs once at the end
				// so listeners see stride and heart rate updated together.
				if (!isSDMEnabled() && localSettingsService.isSDMEnabledForActivityType()) {
					if (batelliStatisticsEvent.getStrideRate() >= MIN_SR_VALUE) {
						onSensorFound(ProvidedService.STRIDE, false);
					} else {
						onSensorLost(ProvidedService.STRIDE, false);
					}
				}

				// Example: a heart rate of 0 marks the source lost while recording, but keeps it
				// online before the workout starts.
				int minHrToEnsureSensorIsConnected = coachingContext.isRecordingWorkout() ? MIN_HR_VALUE
						: MIN_HR_VALUE_PRE_WORKOUT;
				if (batelliStatisticsEvent.getHeartRate() >= minHrToEnsureSensorIsConnected) {
					onSensorFound(ProvidedService.HEART_RATE, false);
				} else {
					onSensorLost(ProvidedService.HEART_RATE, false);
				}
				notifyListeners();
			}
		}

		@Override
		public void sensorLost(Sensor lostSensor) {
			super.sensorLost(lostSensor);
			// Only the first match counts, checked in the order Batelli, stride, heart rate,
			// location. A sensor that provides both stride and heart rate is reported as lost
			// stride only.
			ProvidedService providedServiceToNotify = null;
			Set<ProvidedService> providedServices = lostSensor.getProvidedServices();

			if (providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
				if (isBatelliNotifyEnabled()) {
					onSensorLost(ProvidedService.HEART_RATE, false);
					if (!isSDMEnabled() && localSettingsService.isSDMEnabledForActivityType()) {
						onSensorLost(ProvidedService.STRIDE, false);
					}
					notifyListeners();
				}
			} else if (providedServices.contains(ProvidedService.STRIDE)) {
				providedServiceToNotify = ProvidedService.STRIDE;
			} else if (providedServices.contains(ProvidedService.HEART_RATE)) {
				providedServiceToNotify = ProvidedService.HEART_RATE;
			} else if (providedServices.contains(ProvidedService.LOCATION)) {
				if (isGPSEnabled()) {
					providedServiceToNotify = ProvidedService.LOCATION;
				}
			}

			// Lost is sent only if the service was online, which avoids repeated lost narration.
			if (providedServiceToNotify != null && isSensorFound(providedServiceToNotify)) {
				onSensorLost(providedServiceToNotify);
			}
		}

		@Override
		public void onBluetoothOff(int state) {
			super.onBluetoothOff(state);
			// Turning Bluetooth off affects only stride and heart rate. Location does not depend
			// on Bluetooth.
			sendLostForAllSensors();
		}

	};

	@Override
	public void gpsPointReceived() {
		// Marks location online only on the first point after it was offline.
		if (!isSensorFound(ProvidedService.LOCATION)) {
			onSensorFound(ProvidedService.LOCATION);

		}
	}

	@Override
	public void noGPSPointReceived() {
		if (isSensorFound(ProvidedService.LOCATION)) {
			onSensorLost(ProvidedService.LOCATION);
		}
	}

	@Inject
	public SensorsRunService(Context context, LocalSettingsService localSettingsService,
			SensorController sensorController, GpsReceiver gpsReceiver) {
		// Stores the application context, which lives as long as the app, because this singleton
		// outlives any single caller.
		appContext = context.getApplicationContext();
		this.localSettingsService = localSettingsService;
		this.sensorController = sensorController;
		this.gpsReceiver = gpsReceiver;
	}

	/**
	 * The new listener gets the current map straight away. The states are then rebuilt from
	 * settings, which posts a change-checked update to all listeners.
	 */
	public void addListener(SensorStatesListener listener) {
		statesListeners.add(new SensorsStatesHandler(listener, sensorStates));

		notifyListener(listener);

		initializeSensorStates();
	}

	private void notifyListener(final SensorStatesListener listener) {
		if (listener != null) {
			listener.sensorStateChanged(sensorStates);
		}
	}

	/**
	 * Matches by identity. The break matters because removing an element and then continuing to
	 * iterate over the HashSet would throw ConcurrentModificationException.
	 */
	public void removeListener(SensorStatesListener listener) {
		for (SensorsStatesHandler sensorsStatesHandler : statesListeners) {
			if (sensorsStatesHandler.getSensorStatesListener() == listener) {
				statesListeners.remove(sensorsStatesHandler);
				break;
			}
		}
	}

	public void start(boolean shouldStartSensors) {
		// Cancels a pending delayed stop, so calling start within STOP_DELAY of stop keeps the
		// sensors running.
		stopHandler.removeCallbacksAndMessages(null);
		LOGGER.debug("start");

		registerReceivers();

		if (shouldStartSensors) {
			startSensors();

			if (isGPSEnabledOnDevice()) {
				startGps();
			} else {
				// Notification is forced so listeners see that device GPS is off even if the map
				// already held SENSOR_GPS_OFF.
				sensorStates.put(ProvidedService.LOCATION, SensorState.SENSOR_GPS_OFF);
				notifyListeners(true);
			}
		}
	}

	/**
	 * Each service is stopped and reset to UNKNOWN, then everything is started again. Services
	 * with no case in the switch, such as BATELLI_SERVICE, are only reset.
	 */
	public void restart(ProvidedService... services) {
		for (ProvidedService service : services) {
			LOGGER.debug("restart {}", service);
			switch (service) {
			case LOCATION:
				stopGps();
				break;
			case HEART_RATE:
				sensorController.stopSensor(service);
				break;
			case STRIDE:
				sensorController.stopSensor(service);
				break;
			}
			// Setting UNKNOWN makes initSensorState treat the service as lost instead of restoring
			// its old state. Because the previous state is not online, no lost narration plays.
			sensorStates.put(service, SensorState.UNKNOWN);
		}

		start(true);
	}

	public void stop(final boolean stopSensors, final boolean clearAllStates) {
		stopHandler.removeCallbacksAndMessages(null);
		// Any earlier pending stop is replaced, so only the flags from the latest call are
		// applied.
		stopHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopWithoutDelay(stopSensors, clearAllStates);
			}
		}, STOP_DELAY);

	}

	public void stopWithoutDelay(final boolean stopSensors, final boolean clearAllStates) {
		// Also cancels a delayed stop, so it does not run a second time.
		stopHandler.removeCallbacksAndMessages(null);
		LOGGER.debug("stop");

		unregisterReceivers();

		if (stopSensors) {
			stopSensors();
		}

		if (clearAllStates) {
			resetSensorStates();
		}

		// An X_CELL heart-rate sensor is put back to UNKNOWN after its sensors stop. This happens
		// only when stopSensors is true and heart rate already has a state.
		if (stopSensors && sensorStates.containsKey(ProvidedService.HEART_RATE)) {
			SensorDatabase sensorDatabase = sensorController.getSensorDatabase();
			Sensor heartRateSensor = sensorDatabase.getSensorForService(ProvidedService.HEART_RATE);

			boolean xCellSensor = heartRateSensor != null
					&& (heartRateSensor.getProvidedServices().contains(ProvidedService.X_CELL) || SensorType
							.getSensorType(heartRateSensor) == SensorType.X_CELL);

			if (xCellSensor) {
				sensorStates.put(ProvidedService.HEART_RATE, SensorState.UNKNOWN);
			}
		}

		// Runs whatever the flags are, so GPS and stride stop whenever the utility requests it.
		checkIfGpsAndStrideShouldBeStopped();

	}

	/**
	 * Listeners are not notified here. They see the reset on the next notification.
	 */
	private void resetSensorStates() {
		sensorStates.put(ProvidedService.HEART_RATE, SensorState.UNKNOWN);
		sensorStates.put(ProvidedService.STRIDE, SensorState.UNKNOWN);
		sensorStates.put(ProvidedService.LOCATION, SensorState.UNKNOWN);
		sensorStates.put(ProvidedService.BATELLI_SERVICE, SensorState.UNKNOWN);
	}

	private void checkIfGpsAndStrideShouldBeStopped() {
		// Stride is stopped only when an SDM is enabled in settings. A stride that comes from
		// Batelli is left running.
		if (sensorsDataUtility.stopGpsAndStride()) {
			stopGps();
			if (isSDMEnabled()) {
				sensorController.stopSensor(ProvidedService.STRIDE);
			}
		}
	}

	private void stopSensors() {
		LOGGER.debug("stopSensors");
		sensorController.stop();
		stopGps();
	}

	private void registerReceivers() {
		LOGGER.debug("registerReceivers");
		sensorServiceBroadcastReceiver.registerForAllEvent(appContext);
		gpsStateReceiver.register(this);
	}

	private void unregisterReceivers() {
		LOGGER.debug("unregisterReceivers");
		// Catches the exception Android raises when unregistering a receiver that was not
		// registered, for example stop called without start.
		try {
			sensorServiceBroadcastReceiver.unregister();
			gpsStateReceiver.unregister(this);
		} catch (IllegalArgumentException e) {
			LOGGER.debug("Receivers not registered");
		}
	}

	private void startSensors() {
		LOGGER.debug("startSensors");
		// States are rebuilt before starting. The configuration covers only the HRM and SDM flags,
		// because GPS and Batelli are handled separately.
		SessionConfiguration sessionConfig = initializeSensorStates();

		try {
			// allow to "start" sensors only if Bluetooth is on
			if (PairDeviceBluetoothHelper.checkBluetoothEnabled(appContext)) {
				sensorController.start(sessionConfig);
			}
		} catch (UnexpectedSensorOperationException e) {
			LOGGER.debug("Unexpected sensors start", e);
		}
	}

	/**
	 * Sets each service's state without notifying, stops GPS and stride if the utility requests
	 * it, then posts one change-checked notification.
	 */
	private SessionConfiguration initializeSensorStates() {
		boolean hrmEnabled = isHRMEnabled();
		boolean sdmEnabled = isSDMEnabled();
		boolean batelliEnabled = isFSEnabled();
		boolean gpsEnabled = isGPSEnabled();

		initSensorState(hrmEnabled, ProvidedService.HEART_RATE);
		initSensorState(sdmEnabled, ProvidedService.STRIDE);
		initSensorState(gpsEnabled, ProvidedService.LOCATION);
		// The Batelli service is marked online only from the dual-mode setting, with no check of
		// the real connection.
		initFSSensorState(batelliEnabled);

		SessionConfiguration config = new SessionConfiguration();
		config.setHrm(hrmEnabled);
		config.setSdm(sdmEnabled);
		checkIfGpsAndStrideShouldBeStopped();
		notifyListeners();

		return config;
	}

	private void initFSSensorState(boolean batelliEnabled) {
		if (batelliEnabled) {
			onSensorFound(ProvidedService.BATELLI_SERVICE, false);
		} else {
			onSensorDisabled(ProvidedService.BATELLI_SERVICE, false);
		}
	}

	public boolean isGPSEnabledOnDevice() {
		return gpsHelper.isGpsEnabledInDeviceSettings();
	}

	public boolean isGPSEnabled() {
		return localSettingsService.isGPSEnabledForWorkout();
	}

	private boolean isHRMEnabled() {
		return localSettingsService.isHRMEnabledForWorkout();
	}

	private boolean isSDMEnabled() {
		return localSettingsService.isSDMEnabledForWorkout();
	}

	private boolean isFSEnabled() {
		return localSettingsService.isBatelliDualModeEnabledForWorkout();
	}

	/**
	 * For an enabled sensor, an existing ONLINE, LOST or DISABLED state is applied again.
	 * Re-applying does not narrate, because narration needs a real transition. SENSOR_GPS_OFF has
	 * no case, so it stays as it is. A null or UNKNOWN state becomes lost. Example: GPS enabled in
	 * settings, no state yet, and device GPS off gives SENSOR_GPS_OFF.
	 */
	private void initSensorState(boolean sensorEnabled, ProvidedService sensor) {
		if (!sensorEnabled) {
			onSensorDisabled(sensor, false);
		} else {
			SensorState state = sensorStates.get(sensor);
			if (state != null && state != SensorState.UNKNOWN) {
				switch (state) {
				case SENSOR_LOST:
					onSensorLost(sensor, false);

					break;

				case SENSOR_ONLINE:
					onSensorFound(sensor, false);

					break;

				case SENSOR_DISABLED:
					onSensorDisabled(sensor, false);
					break;
				}
			} else {
				onSensorLost(sensor, false);
			}
		}
	}

	/**
	 * Does nothing without location permission or when the utility asks for GPS to stop. If the
	 * receiver is not acquiring yet, location is marked lost, a search starts, and this class
	 * registers for acquire callbacks. Otherwise the state follows whether satellites are found.
	 */
	private void startGps() {
		if (PermissionHelper.hasGPSPermission(appContext)) {
			boolean stopGpsAndStride = sensorsDataUtility.stopGpsAndStride();
			boolean isGPSEnabledInSettings = isGPSEnabled();
			if (!stopGpsAndStride && isGPSEnabledInSettings) {
				if (!gpsReceiver.isInAcquireState()) {
					onSensorLost(ProvidedService.LOCATION);
					gpsReceiver.onStartSearchingForGps();
					gpsReceiver.addAcquireStateListener(this);
				} else {
					if (gpsReceiver.areSatellitesFound()) {
						onSensorFound(ProvidedService.LOCATION);
					} else {
						onSensorLost(ProvidedService.LOCATION);
					}
				}
			}
		}
	}

	private void stopGps() {
		// Stops searching, stops recording and removes the listener, so a later startGps begins a
		// fresh acquisition.
		gpsReceiver.onStopSearchingForGps();
		gpsReceiver.onStopGpsRecording();
		gpsReceiver.removeAcquireStateListener(this);
	}

	private void onSensorFound(ProvidedService sensor) {
		onSensorFound(sensor, true);
	}

	/**
	 * Narration plays only on a change from LOST to online. Going from null or UNKNOWN to online
	 * is silent.
	 */
	private void onSensorFound(ProvidedService sensor, boolean notify) {
		SensorState currSensorState = sensorStates.get(sensor);
		if (currSensorState == SensorState.SENSOR_LOST) {
			// means that sensor was previously lost and user should be notified
			// about reconnect using TTS
			triggerSensorStateNarration(sensor, true);
		}

		sensorStates.put(sensor, SensorState.SENSOR_ONLINE);

		if (notify) {
			notifyListeners();
		}
	}

	private void onSensorLost(ProvidedService sensor) {
		onSensorLost(sensor, true);
	}

	/**
	 * Narration plays only when an online sensor is lost. For location, SENSOR_GPS_OFF replaces
	 * SENSOR_LOST when device GPS is off or location permission is missing.
	 */
	private void onSensorLost(ProvidedService sensor, boolean notify) {
		SensorState currSensorState = sensorStates.get(sensor);
		if (currSensorState == SensorState.SENSOR_ONLINE) {
			// means that sensor was previously found and user should be
			// notified about disconnect using TTS
			triggerSensorStateNarration(sensor, false);
		}

		SensorState stateToSetForSensor = SensorState.SENSOR_LOST;
		if (sensor == ProvidedService.LOCATION
				&& (!isGPSEnabledOnDevice() || !PermissionHelper.hasGPSPermission(appContext))) {
			stateToSetForSensor = SensorState.SENSOR_GPS_OFF;
		}

		sensorStates.put(sensor, stateToSetForSensor);

		if (notify) {
			notifyListeners();
		}
	}

	private void onSensorDisabled(ProvidedService sensor, boolean notify) {
		// No narration plays, even if the sensor was online.
		sensorStates.put(sensor, SensorState.SENSOR_DISABLED);
		if (notify) {
			notifyListeners();
		}
	}

	private void notifyListeners() {
		notifyListeners(false);
	}

	/**
	 * The map is read when the runnable runs, so several quick changes can reach listeners as one
	 * update. forceNotify skips each handler's change check.
	 */
	private void notifyListeners(final boolean forceNotify) {
		postOnUIThread(new Runnable() {
			@Override
			public void run() {
				for (SensorsStatesHandler listener : statesListeners) {
					if (forceNotify || listener.statesChanged(sensorStates)) {
						listener.getSensorStatesListener().sensorStateChanged(sensorStates);
					}
				}
			}
		});
	}

	private void startGpsRecording() {
		// Acts only once per acquisition: recording has not started and the receiver is still
		// acquiring. The acquire listener is removed before recording starts.
		if (!gpsReceiver.isRecordingStarted() && gpsReceiver.isInAcquireState()) {
			LOGGER.debug("startGpsRecording");

			gpsReceiver.removeAcquireStateListener(this);
			GpsReading acquirePt = gpsReceiver.onStartGpsRecording();

			if (acquirePt != null) {
				int currIntervalOrderNumber = 0;
				try {
					currIntervalOrderNumber = workoutInfoService.getCurrIntervalOrderNumber();
				} catch (DataAccessException e) {
					LOGGER.debug("Can't get workout interval order number", e);
				}
				// The starting point is tagged with the current interval. If the lookup fails,
				// interval 0 is used.
				acquirePt.setIntervalOrderNumber(currIntervalOrderNumber);
				workoutRunnerService.beginLiveMapPointTracking(acquirePt);
			}
		}
	}

	@Override
	public void onFoundStableGpsStream(Sensor gpsSensor) {
		// Stream events are ignored when GPS is disabled for the workout, and they only change the
		// state on a real transition.
		if (isGPSEnabled() && !isSensorFound(ProvidedService.LOCATION)) {
			onSensorFound(ProvidedService.LOCATION);
		}
	}

	@Override
	public void onLostStableGpsStream(Sensor sensor) {
		if (isGPSEnabled() && isSensorFound(ProvidedService.LOCATION)) {
			onSensorLost(ProvidedService.LOCATION);
		}
	}

    @Override
    public void onGpsAcquireError(final int errorCode) {
        // If no activity is visible, the error is dropped because the handler needs one to show
        // its UI.
        Activity activity = ApplicationState.getInstance().getCurrentVisibleActivity();
        if (activity != null) {
            playServicesErrorHandler.handle(activity, errorCode, false);
        }
    }

	@Override
	public void onGpsStateChanged(boolean enabled) {

		// When GPS is switched off, SENSOR_GPS_OFF stays through initSensorState if GPS is enabled
		// in settings, and becomes DISABLED otherwise. When it is switched on, acquisition
		// restarts only from UNKNOWN or GPS_OFF, and startGps then sets location to lost or
		// online.
		if (!enabled) {
			sensorStates.put(ProvidedService.LOCATION, SensorState.SENSOR_GPS_OFF);
		} else {
			SensorState sensorState = sensorStates.get(ProvidedService.LOCATION);
			if (sensorState != null
					&& (sensorState == SensorState.UNKNOWN || sensorState == SensorState.SENSOR_GPS_OFF)) {
				startGps();
			}
		}

		initSensorState(isGPSEnabled(), ProvidedService.LOCATION);

		// notify always when GPS turned ON or OFF, even if the state not changed
		notifyListeners(true);

		LOGGER.debug("onGpsStateChanged {}", enabled);
	}

	private void sendLostForAllSensors() {
		// && binds tighter than ||. Stride is reported lost if an SDM is enabled, or if Batelli is
		// enabled and the activity type uses stride.
		if (isSDMEnabled() || isFSEnabled() && localSettingsService.isSDMEnabledForActivityType()) {
			onSensorLost(ProvidedService.STRIDE);
		}
		if (isHRMEnabled() || isFSEnabled()) {
			onSensorLost(ProvidedService.HEART_RATE);
		}
	}

	private void postOnUIThread(Runnable runnable) {
		// Posts to the main looper so listener callbacks run on the UI thread, whichever thread
		// changed the state.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(runnable);
	}

	public boolean isSensorFound(ProvidedService sensor) {
		// Null and every state other than SENSOR_ONLINE count as not found.
		return sensorStates.get(sensor) == SensorState.SENSOR_ONLINE;
	}

	private void triggerSensorStateNarration(ProvidedService sensor, boolean sensorFound) {
		// Narration plays only outside a recording and when the utility allows it. Location and
		// stride stay silent when the utility asks for GPS and stride to stop. A lost phrase is
		// followed by SEARCHING. BATELLI_SERVICE never narrates.
		if (sensorsDataUtility.playSensorStateNarrations() && !coachingContext.isRecordingWorkout()) {
			boolean playSearchingPhrase = false;
			switch (sensor) {
			case LOCATION:
				if (!sensorsDataUtility.stopGpsAndStride()) {
					playSearchingPhrase = true;
					triggerManager.fireTrigger(sensorFound ? Trigger.GPS_FOUND : Trigger.GPS_LOST);
				}
				break;
			case HEART_RATE:
				playSearchingPhrase = true;
				triggerManager.fireTrigger(sensorFound ? Trigger.HRM_FOUND : Trigger.HRM_LOST);
				break;
			case STRIDE:
				if (!sensorsDataUtility.stopGpsAndStride() && localSettingsService.isSDMEnabledForActivityType()) {
					playSearchingPhrase = true;
					triggerManager.fireTrigger(sensorFound ? Trigger.SDM_FOUND : Trigger.SDM_LOST);
				}
				break;
			}
			if (playSearchingPhrase && !sensorFound) {
				triggerManager.fireTrigger(Trigger.SEARCHING);
			}
		}
	}

	private boolean isBatelliNotifyEnabled() {
		// Batelli events are processed when they can affect either the recording or a narration.
		return coachingContext.isRecordingWorkout() || sensorsDataUtility.playSensorStateNarrations();
	}

    public boolean hasGPSPermission(){
        // Runs the same permission check that startGps and onSensorLost use, but on the
        // application instance.
        return PermissionHelper.hasGPSPermission(OurApplication.getInstance());
    }
}
