/*
 * Tracks the Bluetooth LE sensors being driven by mapping each Sensor to a Properties record that
 * holds its lifecycle state, controller and requested service. startSensor creates the record with
 * a controller from the factory and moves it to STARTING. The controller side reports completion
 * through onSensorStarted, and stopSensor or onSensorStopped tear the record down by removing it
 * from the map. A request that arrives during a transition is deferred: a start during STOPPING
 * becomes SHOULDSTART and is replayed on removal, and a stop during STARTING becomes SHOULDSTOP
 * and is carried out once the start completes.
 */
package com.lorvidex.micoach.sensors.btle;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.sensor.controller.SensorController;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothLESensorManager {

	private final static Logger LOG = LoggerFactory.getLogger(BluetoothLESensorManager.class.getSimpleName());

	/**
	 * The states getRunningSensors reports, and so the states stopAllSensors acts on. Only STOPPED
	 * is left out.
	 */
	private static final List<State> CONSIDERED_STARTING_OR_STARTED = Arrays.asList(State.STARTING, State.SHOULDSTOP,
			State.STARTED, State.SHOULDSTART, State.STOPPING);

	/**
	 * Each map call is synchronized, but iterating the map requires holding its lock, as
	 * getRunningSensors does.
	 */
	private final Map<Sensor, Properties> mSensors = Collections.synchronizedMap(new HashMap<Sensor, Properties>());

	private ControllerFactory mFactory;

	@Inject
	public BluetoothLESensorManager(final ControllerFactory factory) {
		mFactory = factory;
	}

	/**
	 * SHOULDSTOP and SHOULDSTART record a pending opposite request made while a start or stop is
	 * still in progress.
	 */
	public enum State {
		STARTING, SHOULDSTOP, STARTED, STOPPING, SHOULDSTART, STOPPED;
	}

	public final class Properties {
		private State state;
		private SensorController controller;
		private ProvidedService service;

		public Properties(State state, SensorController controller, ProvidedService service) {
			this.state = state;
			this.controller = controller;
			this.service = service;
		}

		public final State getState() {
			return state;
		}

		public final void setState(State state) {
			this.state = state;
		}

		public final SensorController getController() {
			return controller;
		}

		public final void setController(SensorController controller) {
			this.controller = controller;
		}

		public final ProvidedService getService() {
			return service;
		}

		public final void setService(ProvidedService service) {
			this.service = service;
		}

	}

	/**
	 * A record is created only when service is non-null, so the callers that pass null never add
	 * entries. A new record starts STOPPED. If the factory returns no controller, nothing is
	 * stored and null is returned.
	 */
	private Properties getOrCreateSensorProperties(final Sensor sensor, final ProvidedService service) {
		Properties properties = mSensors.get(sensor);
		if (properties == null && service != null) {
			SensorController controller = mFactory.createController(service, sensor);

			if (controller != null) {
				properties = new Properties(State.STOPPED, controller, service);
				mSensors.put(sensor, properties);
			} else {
				LOG.error("*****getOrCreateSensorProperties {} can not be started with service: {}",
						sensor, (service != null ? service.name() : "NULL"));
			}
		}

		return properties;
	}

	public void startSensor(final Sensor sensor, final ProvidedService service) {
		final Properties properties = getOrCreateSensorProperties(sensor, service); 
		if (properties == null) {
			LOG.error("*****startSensor: {} has no properties.", sensor);
			return;
		}
		switch (properties.getState()) {
		case STARTING:
		case STARTED:
			// A repeated start is ignored. SHOULDSTOP and SHOULDSTART reach the default branch, so
			// a start leaves a pending stop in place.
			LOG.warn("*****startSensor: {} is already STARTING", sensor);
			break;
		case STOPPING:
			LOG.debug("*****startSensor: {}, is STOPPING, setting state to SHOULDSTART", sensor);
			// The start is deferred. When onSensorStopped removes this record, it calls
			// startSensor again with this service.
			properties.setState(State.SHOULDSTART);
			properties.setService(service);
			break;
		case STOPPED:
			final SensorController controller = properties.getController();
			// A freshly created record always takes this branch, because it was built with the
			// same service. The else branch only swaps in a new controller and marks the record
			// STARTING.
			if (controller != null && service.equals(properties.getService())) {
				LOG.debug("*****startSensor: {} STARTING services {}", sensor, controller);
				properties.setState(State.STARTING);
				controller.startServices();
			} else {
				SensorController tempController = mFactory.createController(service, sensor);
				if (tempController != null) {
					properties.setState(State.STARTING);
					properties.setService(service);
					properties.setController(tempController);
				} else {
					LOG.error("*****startSensor: {}, controller is NULL.", sensor);
				}
			}
			break;
		default:
			break;
		}
	}

	public void onSensorStarted(final Sensor sensor) {
		// Passing a null service means an unknown sensor is only logged, never created.
		final Properties properties = getOrCreateSensorProperties(sensor, null);
		if (properties != null) {
			switch (properties.getState()) {
			case STARTING:
				LOG.debug("*****onSensorStarted: {}", sensor);
				properties.setState(State.STARTED);
				break;
			case STARTED:
			case STOPPING:
			case STOPPED:
			case SHOULDSTART:
				LOG.debug("*****onSensorStarted: {} is in invalid state: {}.", sensor, properties.getState());
				break;
			case SHOULDSTOP:
				LOG.debug("*****onSensorStarted: {} SHOULDSTOP, stopping services.", sensor);
				// The pending stop now runs as a non-forced stop.
				properties.setState(State.STOPPING);
				properties.getController().stopServices(false);
				break;
			default:
				break;
			}
		} else {
			LOG.error("*****onSensorStarted: {} has no properties.", sensor);
		}
	}

	public void sendData(final Sensor sensor, final ProvidedService providedService, final Parcelable data) {
		final Properties properties = getOrCreateSensorProperties(sensor, null);
		if (properties != null) {
			switch (properties.getState()) {
			case STARTING:
			case STOPPED:
			case SHOULDSTART:
			case SHOULDSTOP:
				LOG.error("*****sendData {} is in invalid state: {}", sensor, properties.getState());
				break;
			case STARTED:
				// Data is forwarded only in STARTED, and only if the service is one the sensor
				// lists as provided.
				if (sensor.getProvidedServices().contains(providedService)) {
					properties.getController().sendData(providedService, data);
				} else {
					LOG.error("*****sendData {} is not started with {}", sensor, providedService.name());
				}
				break;
			case STOPPING:
				LOG.error("*****sendData {} is in invalid state: {}. Sensor removed.", sensor,
						properties.getState());
				// Removes the record, and replays a deferred start only if the state was
				// SHOULDSTART, which it is not here.
				onSensorStopped(sensor);
				break;
			default:
				break;
			}
		} else {
			LOG.error("*****sendData: {} has no properties.", sensor);
		}

	}

	public void stopSensor(final Sensor sensor, final boolean forceStop) {
		final Properties properties = getOrCreateSensorProperties(sensor, null);

		if (properties != null) {
			// A forced stop skips the state check, so any record goes straight to STOPPING and
			// stopServices(true).
			boolean callStop = forceStop;
			if (!callStop) {
				switch (properties.getState()) {
				case STARTING:
				case SHOULDSTOP:
					LOG.debug("*****stopSensor: {}, is STARTING, setting state to SHOULDSTOP", sensor);
					properties.setState(State.SHOULDSTOP);
					break;
				case STARTED:
					callStop = true;
					break;
				case STOPPING:
				case STOPPED:
				case SHOULDSTART:
					LOG.error("*****stopSensor {} is in invalid state: {}. Sensor removed.",
							sensor, properties.getState());
					// Setting STOPPED before removal drops any pending SHOULDSTART, so
					// onSensorStopped does not restart the sensor.
					properties.setState(State.STOPPED);
					onSensorStopped(sensor);
					break;
				default:
					break;
				}
			}

			if (callStop) {
				LOG.debug("*****stopSensor: {}", sensor);
				properties.setState(State.STOPPING);
				properties.getController().stopServices(forceStop);
				// The record is removed right after stopServices. For example, a STARTED sensor
				// becomes STOPPING, its services are stopped and the entry is deleted. Because the
				// state is STOPPING, no restart follows.
				onSensorStopped(sensor);
			}
		} else {
			LOG.error("*****stopSensor: {} has no properties.", sensor);
		}
	}

	public void onSensorStopped(final Sensor sensor) {
		// The record is removed first, so the startSensor call below finds no entry and builds a
		// fresh STOPPED record and controller before starting it.
		final Properties properties = mSensors.remove(sensor);
		LOG.info("*****Sensor STOPPED name:{}, address:{} removed.", sensor.getName(), sensor.getAddress());
		if (properties != null && properties.getState() == State.SHOULDSTART) {
			startSensor(sensor, properties.getService());
		}
	}

	public void stopAllSensors(final boolean forceStop) {
		LOG.debug("*****stopAllSensors {}", forceStop);
		// getRunningSensors returns a copy, so stopSensor can remove map entries while this loop
		// runs.
		Set<Sensor> runningSensors = getRunningSensors();

		if (!runningSensors.isEmpty()) {
			for (Sensor sensor : runningSensors) {
				stopSensor(sensor, forceStop);
			}
		}
	}

	/**
	 * Returns the live map rather than a copy, so callers must synchronize on it to iterate.
	 */
	Map<Sensor, Properties> getSensors() {
		return mSensors;
	}

	public Set<Sensor> getRunningSensors() {
		final Set<Sensor> result = new HashSet<Sensor>();
		synchronized (mSensors) {
			for (Map.Entry<Sensor, Properties> entry : mSensors.entrySet()) {
				if (CONSIDERED_STARTING_OR_STARTED.contains(entry.getValue().getState())) {
					result.add(entry.getKey());
				}
			}
		}
		return result;
	}
}
