/*
 * Listens for sensor service broadcasts on behalf of the lifecycle control and ticks it so the
 * state machine takes its next step. It ticks whenever a service or sensor starts or stops, or
 * when an error names a sensor. Discovery and sensor-found events are only logged.
 */
package com.lorvidex.micoach.easysensor.service.broadcast;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackgroundSensorBroadcastReceiver extends SensorServiceBroadcastReceiver {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BackgroundSensorBroadcastReceiver.class);
	
	private static final String ERROR_SYSTEM_NOT_AVAILABLE = "Sensor lost because system become unavailable (eg.: BT_OFF?). Not stopping sensor.";
	
	private SensorLifecycleControl lifecycleControl;
	
	public BackgroundSensorBroadcastReceiver(SensorLifecycleControl lifecycleControl) {
		this.lifecycleControl = lifecycleControl;
	}
	
	@Override
	public void serviceStarted(int serviceId) {
		LOGGER.info("Service {} started.", serviceId);
		tickNotBusy("ServiceStarted");
	}
	
	@Override
	public void serviceStopped(int serviceId) {
		LOGGER.info("Service {} stopped.", serviceId);
		tickNotBusy("ServiceStopped");
	}
	
	@Override
	public void searchingStarted(int serviceId) {
		LOGGER.info("Sensor discovery started.");
	}
	
	@Override
	public void searchingStopped(int serviceId) {
		LOGGER.info("Sensor discovery stopped.");
	}
	
	@Override
	public void sensorFound(Sensor sensor) {
		LOGGER.info("Sensor found: {}", sensor);
	}
	
	@Override
	public void sensorStarted(Sensor sensor) {
		// The superclass handler runs before the tick.
		super.sensorStarted(sensor);
		tickNotBusy("SensorStarted");
	}
	
	@Override
	public void sensorStopped(Sensor sensor) {
		super.sensorStopped(sensor);
		tickNotBusy("SensorStopped");
	}
	
	@Override
	public void sensorError(Sensor sensor, ErrorData error) {
		super.sensorError(sensor, error);
		// An error with no sensor gets only the superclass handling. With a sensor, both branches
		// tick the same way and differ only in the debug log written when Bluetooth is not ready.
		if (sensor != null) {
			if (lifecycleControl.isSystemReady()) {
				tickNotBusy("ErrorButSystemReady");
			} else {
				LOGGER.debug(ERROR_SYSTEM_NOT_AVAILABLE);
				tickNotBusy("ErrorSystemNotReady");
			}
		}
	}
	
	private void tickNotBusy(String nametag) {
		lifecycleControl.tick();
	}

}
