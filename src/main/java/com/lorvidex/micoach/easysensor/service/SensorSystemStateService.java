/*
 * Holds the one desired SensorSystemState for the lifecycle service and changes it according to
 * command intents. updateDesiredState branches on the intent action. Start, stop, retain,
 * discovery and stop-all edit the state. ACTION_TICK only reports a change. A Bluetooth enable
 * result is forwarded to the lifecycle control. Send-data queues a payload for a sensor that has
 * been started. getDesiredSensorState returns the live object, so callers see every later edit.
 */
package com.lorvidex.micoach.easysensor.service;

import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorSystemStateService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SensorSystemStateService.class);
	
	public static final String EXTRA_INITIAL_STATE = "EXTRA_INITIAL_STATE";
	
	private SensorLifecycleControl lifecycleService;
	
	private SensorSystemState desiredSensorState;
	
	/**
	 * The desired state starts empty. Sensors already running at construction are only logged and
	 * are not added to it.
	 */
	public SensorSystemStateService(SensorLifecycleControl lifecycleService, SensorService sensorService) {
		this.lifecycleService = lifecycleService;
		desiredSensorState = new SensorSystemState();
		if (sensorService.isEnabled()) {
			Set<Sensor> runningSensors = sensorService.getRunningSensors();
			if (!runningSensors.isEmpty()) {
				LOGGER.warn("These sensors are already running, but we dont know which service: {}", runningSensors);
			}
		}
	}
	
	public SensorSystemState getDesiredSensorState() {
		return desiredSensorState;
	}
	
	/**
	 * Updates the desired state according to the command defined in the passed {@link Intent}.
	 * @param intent representing the command
	 * @return true if state has changed
	 */
	public boolean updateDesiredState(Intent intent) {
		String action = intent.getAction();
		LOGGER.debug("Handling command: {}", action);
		// This local may be replaced by the state carried in EXTRA_INITIAL_STATE. That state is
		// adopted only when the current one is empty, so a replayed intent never overwrites a
		// non-empty state.
		SensorSystemState desiredSensorState = getDesiredSensorState();
		if (intent.hasExtra(EXTRA_INITIAL_STATE) && (desiredSensorState.isEmpty())) {
			desiredSensorState = intent.getParcelableExtra(EXTRA_INITIAL_STATE);
			this.desiredSensorState = desiredSensorState;
		}
		boolean systemChanged = false;
		// An action that matches no branch leaves the state alone and returns false.
		if ("com.lorvidex.micoach.sensor.ACTION_SENSOR_START".equals(action)) {
			systemChanged = desiredSensorState.addService(
					(Sensor) intent.getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR), getService(intent));
		} else if ("com.lorvidex.micoach.sensor.ACTION_SENSOR_STOP".equals(action)) {
			systemChanged = desiredSensorState.removeSensor((Sensor) intent.getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR));
		} else if ("com.lorvidex.micoach.sensor.ACTION_START_DISCOVERY".equals(action)) {
			systemChanged = updateDiscoveryState(intent, desiredSensorState);
		} else if ("com.lorvidex.micoach.sensor.ACTION_STOP_DISCOVERY".equals(action)) {
			systemChanged = desiredSensorState.stopDiscovery();
		} else if ("com.lorvidex.micoach.sensor.ACTION_STOP_ALL".equals(action)) {
			systemChanged = desiredSensorState.clear();
		} else if ("com.lorvidex.micoach.sensor.ACTION_RETAIN".equals(action)) {
			systemChanged = desiredSensorState.retain((Sensor) intent.getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR));
		} else if ("ACTION_TICK".equals(action)) {
			systemChanged = true;
		} else if ("android.bluetooth.adapter.action.REQUEST_ENABLE".equals(action)) {
			// Request code and result default to -1 when missing. That value never equals
			// REQUEST_ENABLE_BT, so no error is broadcast in that case. This branch returns false.
			lifecycleService.onActivityResult(intent.getIntExtra("EXTRA_REQUEST_CODE", -1), 
					intent.getIntExtra("EXTRA_RESULT", -1));
		} else if (SensorLifecycleControl.ACTION_SEND_DATA.equals(action)) {
			Sensor sensor = intent.getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR);
			Parcelable data = intent.getParcelableExtra(SensorLifecycleControl.EXTRA_DATA);
			ProvidedService service = getService(intent);
			// Data is queued only when a service is given and the sensor is already a key in the
			// started-sensors map. Otherwise it is logged and dropped. This branch never sets
			// systemChanged, so it returns false.
			if ((sensor == null) || (service == null) || (!desiredSensorState.getStartedSensors().containsKey(sensor))) {
				LOGGER.warn("Error sending data to sensor. Sensor: {}, service: {}, data:{}", sensor, service, data);
			} else {
				BluetoothLESensorData dataCallHolder = new BluetoothLESensorData(sensor, service, data);
				desiredSensorState.addData(dataCallHolder);
			}
		}
		return systemChanged;
	}

	/**
	 * Discovery is stopped before the new filters are added, and only the result of
	 * addDiscoveryFilter is returned. The extra may be an array of filters, a single filter or
	 * absent. Duplicates collapse in the HashSet, so [f1, f1, f2] yields two filters, and an
	 * absent extra gives an empty array.
	 */
	private boolean updateDiscoveryState(Intent intent, SensorSystemState desiredSensorState) {
		desiredSensorState.stopDiscovery();
		Serializable filterObjects = intent.getSerializableExtra(SensorLifecycleControl.EXTRA_SENSOR_FILTER);
		Set<SensorServiceFilter> filters = new HashSet<SensorServiceFilter>();
		if (filterObjects instanceof Object[]) {
			for (Object object : (Object[]) filterObjects) {
				filters.add((SensorServiceFilter) object);
			}
		} else {
			// instanceof Object is false only for null.
			if (filterObjects instanceof Object) {
				filters.add((SensorServiceFilter) filterObjects);				
			}
		}
		boolean systemChanged = desiredSensorState.addDiscoveryFilter(filters.toArray(new SensorServiceFilter[0]));
		return systemChanged;
	}
	
	private ProvidedService getService(Intent intent) {
		// Returns null when the extra is absent.
		return (ProvidedService) intent.getSerializableExtra(SensorLifecycleControl.EXTRA_PROVIDED_SERVICE);
	}

}
