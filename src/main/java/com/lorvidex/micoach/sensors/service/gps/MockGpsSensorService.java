/*
 * Simulated GPS service that, once started, moves a Location east from a fixed start point and
 * broadcasts it once a second. startSensor resets the position and speed, adds the single lazily
 * created sensor to the started set and schedules a java.util.Timer task that first runs after
 * 2000 ms and then every 1000 ms; stopSensor cancels the timer and clears the set. Search, enable
 * and disable only broadcast the matching events. The speed comes from a MockGpsSensorServiceDto
 * that sendData can replace at any time.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.location.Location;
import android.os.Parcelable;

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
 * Mock service for GPS.
 * 
 */
@Singleton
public class MockGpsSensorService implements GpsSensorService {
	private static final String TAG = MockGpsSensorService.class.getName();
	
	/**
	 * Both timings are milliseconds, as java.util.Timer expects.
	 */
	private static final int DEFAULT_SEND_DELAY = 2000;
	private static final int DEFAULT_SEND_INTERVAL = 1000;
	public static final int DEFAULT_DISTANCE = 400;
	/**
	 * Start point that every startSensor call resets the location to.
	 */
	private static final double DEFAULT_LATITUDE = 47.486512;
	private static final double DEFAULT_LONGITUDE = 19.074786;
	private static final float ACCURACY = 15f;
	private static final String PROVIDER = "flp";
	
	public static final String UUID = "mockGps";
	
	@Inject
	private LocationBroadcaster broadcaster;
	
	private SimpleGpsSensor sensor;
	private Timer timer;
	private Location location;
	private boolean running;
	
	/**
	 * Holds at most one sensor, because getSensor always returns the same instance; it is read on
	 * the timer thread and changed on callers' threads.
	 */
	private Set<GpsSensor> startedSensors = new HashSet<GpsSensor>();
	
	/**
	 * Volatile so the timer thread sees a speed object replaced by sendData or resetState.
	 */
	private volatile MockGpsSensorServiceDto data = new MockGpsSensorServiceDto(1.0);


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getServiceId() {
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
		// isEnabled is always true and the filter is ignored, so every search announces the
		// sensor.
		if (isEnabled()) {			
			initSensor();
			notifySearchInProgress();

			// simulate finding sensor
			notifyDeviceFound(sensor);
			
			// simulate finding all devices on time out
			notifySearchEnd();
		}
	}

	private void initSensor() {
		if (sensor == null) {
			sensor = new SimpleGpsSensor(UUID, getServiceId());
		}
	}

	
	@Override
	public void startSensor(Sensor sensor, ProvidedService requestedService) {
		// Restarting resets the position to the start point and the speed to a new default object.
		resetState();
		startedSensors.add(getSensor());
		scheduleSensorRunnerTask();
		running = true;
		
		// The parameter shadows the field, so SENSOR_STARTED carries the caller's sensor while the
		// location broadcasts carry the service's own sensor.
		broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
	}

	private void resetState() {
		location = createDefaultLocation();
		data = new MockGpsSensorServiceDto();
	}

	private Location createDefaultLocation() {
		Location result = new Location(PROVIDER);
		result.setLatitude(DEFAULT_LATITUDE);
		result.setLongitude(DEFAULT_LONGITUDE);
		result.setAccuracy(ACCURACY);
		result.setTime(System.currentTimeMillis());
		return result;
	}

	private GpsSensor getSensor() {
		initSensor();
		return sensor;
	}


	@Override
	public void stopSensor(Sensor sensor) {
		// Which sensor is passed does not matter: the timer stops and every started sensor is
		// removed.
		if (running) {
			timer.cancel();
			startedSensors.clear();
			broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
			running = false;
		}
	}
	
	private void notifySearchInProgress() {
		broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId());
	}

	private void notifySearchEnd() {
		broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
	}
	
	private void notifyDeviceFound(GpsSensor sensor) {
		broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, sensor);
	}
	
	private void scheduleSensorRunnerTask() {
		// A cancelled Timer cannot be reused and an old one would keep broadcasting, so any
		// previous timer is cancelled and a new one created.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(createTask(), DEFAULT_SEND_DELAY, DEFAULT_SEND_INTERVAL);
	}
	
	private TimerTask createTask() {
		return new TimerTask() {
			
			@Override
			public void run() {
				for (GpsSensor sensor : startedSensors) {
					// Dividing by 3.6 converts km/h to m/s, and with one run per second that is
					// the metres moved per tick; a speed of 36 moves 10 m east each second.
					double distance = data.getSpeed() / 3.6;
					broadcaster.broadcastLocation(sensor, getNextLocation(distance, 0.0));					
				}
			}
		};
	}

	private Location getNextLocation(double distanceX, double distanceY) {
		// Earth radius in metres used to turn the metre offsets into degrees.
		double earth = 6378137.0;

		double latitudeY = distanceY;
		double longitudeX = distanceX;
 
		double newLatitude = location.getLatitude() + (latitudeY / earth) * (180 / Math.PI);
		// Longitude degrees shrink with latitude, hence the division by the cosine; 10 m at the
		// start latitude of about 47.49 degrees adds roughly 0.000133 degrees of longitude.
		double newLongitude = location.getLongitude() + (longitudeX / earth) * (180 / Math.PI) / Math.cos(location.getLatitude() * (Math.PI / 180)); 
		location.setLongitude(newLongitude);
		location.setLatitude(newLatitude);
		location.setTime(System.currentTimeMillis());
		location.setAccuracy(ACCURACY);
		// The same Location object is updated and returned every tick, not a new copy.
		return location;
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
		notifySearchEnd();
	}


	@Override
	public void cancelSearch() {
		stopSearch();
	}


	@Override
	public void stopAllSensors() {
		// Iterates over a copy because stopSensor clears startedSensors during the loop.
		for (Sensor sensor : new HashSet<Sensor>(startedSensors)) {
			stopSensor(sensor);	
		}
	}


	@Override
	public Set<Sensor> getRunningSensors() {
		Set<Sensor> result = new HashSet<Sensor>();
		// Returns a copy, so callers do not see later changes to the started set.
		result.addAll(startedSensors);
		return result;
	}


	@Override
	public void sendData(Sensor sensor, ProvidedService requestedService,
			Parcelable data) {
		// Any other data is ignored; the new speed takes effect on the next timer tick.
		if (data instanceof MockGpsSensorServiceDto) {
			this.data = (MockGpsSensorServiceDto) data;
		}
	}


	@Override
	public boolean isDiscoveryInProgress() {
		return false;
	}

}
