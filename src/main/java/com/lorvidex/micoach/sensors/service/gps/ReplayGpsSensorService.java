/*
 * Provides one location sensor whose fixes come from a replayed workout rather than a receiver.
 * startSearch reports that sensor as found at once. startSensor registers this service with the
 * ReplayController, starts the replay if it is not already on, and starts a timer that asks the
 * controller each second to schedule events, passing the start time. onReplayReading turns each
 * reading into a Location and broadcasts it for every started sensor. stopSensor cancels the
 * timer, stops the replay, unregisters and clears the started set. The running flag makes repeated
 * starts and stops harmless.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.location.Location;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.service.workout.replay.ReplayControllerListener;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GPS service that replays the positions recorded in the workout selected for replay (see
 * {@link ReplayController}). Each recorded position goes out as a location fix when as much time
 * has passed since the sensor start as had passed in the recording.
 */
@Singleton
public class ReplayGpsSensorService implements GpsSensorService, ReplayControllerListener {

	private static final int SCHEDULE_INTERVAL = 1000;
	private static final String PROVIDER = "replay";

	public static final String UUID = "replayGps";

	@Inject
	private LocationBroadcaster broadcaster;

	@Inject
	private ReplayController replayController;

	private SimpleGpsSensor sensor;
	private Timer timer;
	private boolean running;

	private Set<GpsSensor> startedSensors = new HashSet<GpsSensor>();

	@Override
	public int getServiceId() {
		// The id comes from the Class object's identity hash. It stays the same for the life of
		// the process, but another run may get a different value.
		return this.getClass().hashCode();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return isAvailable();
	}

	@Override
	public void startSearch(Set<SensorServiceFilter> filter) {
		if (isEnabled()) {
			broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId());
			broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, getSensor());
			broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
		}
	}

	/**
	 * The sensor is created lazily once and then reused, so searches, starts and stopAllSensors
	 * all refer to the same object, with UUID as its address.
	 */
	private GpsSensor getSensor() {
		if (sensor == null) {
			sensor = new SimpleGpsSensor(UUID, getServiceId());
		}
		return sensor;
	}

	@Override
	public void startSensor(Sensor sensor, ProvidedService requestedService) {
		// The service's own sensor is always the one added, whatever sensor is passed in, and the
		// set keeps it only once even after repeated starts.
		startedSensors.add(getSensor());
		// Only the first start registers the listener and creates a timer. A later start while
		// running just repeats the SENSOR_STARTED broadcast.
		if (!running) {
			running = true;
			replayController.registerListener(this);
			// A replay that is already on is joined rather than restarted.
			if (!replayController.isOn()) {
				replayController.startWorkout(false, true);
			}
			// The start time is captured once per run. The fixed-rate task first runs with no
			// delay and then every 1000 ms on the Timer's own background thread, not on the
			// caller's thread.
			final long startTs = System.currentTimeMillis();
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					replayController.scheduleEvents(startTs);
				}
			}, 0, SCHEDULE_INTERVAL);
		}
		broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
	}

	@Override
	public void stopSensor(Sensor sensor) {
		// A stop while not running does nothing and broadcasts nothing. A stop while running
		// clears every started sensor, whichever sensor is passed.
		if (running) {
			timer.cancel();
			running = false;
			replayController.stopWorkout();
			replayController.unregisterListener(this);
			startedSensors.clear();
			broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
		}
	}

	@Override
	public void onStartReplay() {
	}

	@Override
	public void onStopReplay() {
	}

	/**
	 * Readings without a position (latitude and longitude 0) are skipped.
	 */
	@Override
	public void onReplayReading(ReadingEvent reading) {
		// Both coordinates must be exactly zero for a reading to be skipped, so a reading at 0.0,
		// 12.5 still goes out.
		if (reading.getLatitude() == 0.0 && reading.getLongitude() == 0.0) {
			return;
		}
		// Most fields are copied unchanged. Speed is divided by 1000 to give metres per second
		// (2500 becomes 2.5). Time is the wall-clock time of the broadcast, not the time stored in
		// the recording.
		Location location = new Location(PROVIDER);
		location.setLatitude(reading.getLatitude());
		location.setLongitude(reading.getLongitude());
		location.setAltitude(reading.getAltitude());
		location.setAccuracy(reading.getLatLonAccuracy());
		// recorded in mm/s
		location.setSpeed(reading.getSpeed() / 1000f);
		location.setTime(System.currentTimeMillis());
		// The same Location object goes to each started sensor, and the set never holds more than
		// the service's one sensor.
		for (GpsSensor gpsSensor : startedSensors) {
			broadcaster.broadcastLocation(gpsSensor, location);
		}
	}

	@Override
	public void enableService() {
		broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STARTED, getServiceId());
	}

	@Override
	public void disableService() {
		broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STOPPED, getServiceId());
	}

	@Override
	public void stopSearch() {
		broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
	}

	@Override
	public void cancelSearch() {
		stopSearch();
	}

	@Override
	public void stopAllSensors() {
		stopSensor(getSensor());
	}

	@Override
	public Set<Sensor> getRunningSensors() {
		// A copy is returned, so callers cannot change the internal set and do not see later
		// starts or stops.
		return new HashSet<Sensor>(startedSensors);
	}

	@Override
	public void sendData(Sensor sensor, ProvidedService requestedService, Parcelable data) {
		// replayed positions take no data
	}

	@Override
	public boolean isDiscoveryInProgress() {
		return false;
	}
}
