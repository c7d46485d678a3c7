/*
 * Singleton GPS sensor service that hands the sensor lifecycle to a LocationSensorController built
 * once in the constructor from the context, the broadcaster and an InternalGpsSensor.
 * Availability, enabled state, start, stop and running state all come from that controller. Search
 * is simulated: when enabled and the filters allow GPS, one call broadcasts search started, a
 * found event for a new SimpleGpsSensor and search finished. Refresh-rate data passed to sendData
 * is forwarded to the controller and all other data is only logged.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorRefreshRate;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;
import com.lorvidex.micoach.sensors.service.gps.fused.LocationSensorController;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for internal GPS sensor. Wraps the fused location sensor controller.
 * 
 */
@Singleton
public class InternalFusedLocationSensorService implements GpsSensorService {

	/**
	 * Identifier given to the SimpleGpsSensor announced by each search.
	 */
	public static final String UUID = "internalFusedGps";
	public static final String DEFAULT_HANDLER_PROVIDER_NAME = "SensorServiceBroadcastReceiverHandler";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(InternalFusedLocationSensorService.class);
	
	private GpsSensor sensor;
	private Context context;
	private LocationBroadcaster broadcaster;
	@Inject(optional = true)
	@Named(DEFAULT_HANDLER_PROVIDER_NAME)
	private Provider<Handler> defaultHandlerProvider;
	private LocationSensorController locationSensorController;
	
	@Inject
	public InternalFusedLocationSensorService(Context context, LocationBroadcaster locationBroadcaster) {
		this.context = context;
		this.broadcaster = locationBroadcaster;
		
		// getServiceId depends only on the class, so it can be called before construction
		// finishes; the controller keeps this sensor instance even after a search replaces the
		// field.
		sensor = new InternalGpsSensor(getServiceId());
		locationSensorController = new LocationSensorController(context, locationBroadcaster, sensor);
	}
	
	@Override
	public boolean isAvailable() {
		return locationSensorController.isAvailableOnDevice();
	}

	@Override
	public boolean isEnabled() {
		return locationSensorController.isEnabled();
	}
	
	@Override
	public void enableService() {
		// intentionally left empty, not used for location service
	}

	@Override
	public void disableService() {
		// intentionally left empty, not used for location service
	}
	
	@Override
	public int getServiceId() {
		// The id is the hash of the Class object, so every call and every instance of this class
		// in one process yields the same value.
		return getClass().hashCode();
	}

	@Override
	public synchronized void startSensor(Sensor sensor, ProvidedService requestedService) {
		// Both arguments are ignored; there is only the single controller to start.
		locationSensorController.startSensor();
	}

	@Override
	public synchronized void stopSensor(Sensor sensor) {
		locationSensorController.stopSensor();
	}
	
	@Override
	public synchronized void startSearch(Set<SensorServiceFilter> filters) {
		// A null filter set means no filtering, so GPS is searched for as well.
		if (isEnabled() && (filters == null || filters.contains(SensorServiceFilter.GPS))) {
			notifySearchStarted();
			
			// Each successful search replaces the field, so getRunningSensors and stopAllSensors
			// work with the most recently announced sensor.
			sensor = new SimpleGpsSensor(UUID, getServiceId());

			// simulate finding sensor
			notifyDeviceFound(sensor);

			// simulate finding all devices on time out
			notifySearchFinished();
		}
	}
	
	@Override
	public synchronized void stopSearch() {
		// Search completes inside startSearch, so stopping only has to broadcast the finished
		// event.
		notifySearchFinished();
	}
	
	@Override
	public void cancelSearch() {
		stopSearch();
	}

	@Override
	public boolean isDiscoveryInProgress() {
		// Always false, consistent with search finishing synchronously.
		return false;
	}

	@Override
	public synchronized void stopAllSensors() {
		stopSensor(sensor);
	}
	
	@Override
	public synchronized Set<Sensor> getRunningSensors() {
		Set<Sensor> result = new HashSet<Sensor>();
		// The result holds at most one sensor: whichever instance the field holds at the time,
		// while the controller reports running.
		if (locationSensorController.isRunning()) {
			result.add(sensor);
		}
		return result;
	}

	@Override
	public synchronized void sendData(Sensor sensor, ProvidedService requestedService, Parcelable data) {
		// Only GpsSensorRefreshRate data has an effect; the sensor and requestedService arguments
		// are used solely for logging.
		if (data instanceof GpsSensorRefreshRate) {
			LOGGER.debug("Update rate data received for sensor {}: {}", sensor, data);
			locationSensorController.switchUpdateRate((GpsSensorRefreshRate) data);
		}
		else {
			LOGGER.debug("Unknown data received for sensor {}: {}", sensor, data);
		}
	}
	
	private void notifySearchStarted() {
		broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId());
	}

	private void notifyDeviceFound(GpsSensor gpsSensor) {
		broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, gpsSensor);
	}

	private void notifySearchFinished() {
		broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
	}

}
