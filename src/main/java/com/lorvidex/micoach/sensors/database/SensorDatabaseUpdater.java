/*
 * Extends the service set of a sensor already stored in SensorDatabase. It loads the entry for one
 * service and, when the other service is missing from it, builds a copy with that service added
 * and saves the copy back under the original key. Nothing happens when no sensor is stored or the
 * service is already present.
 */
package com.lorvidex.micoach.sensors.database;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

public class SensorDatabaseUpdater {

	private SensorDatabase sensorDatabase;
	
	@Inject
	public SensorDatabaseUpdater(SensorDatabase sensorDatabase){
		this.sensorDatabase = sensorDatabase;
	}
	
	public void addService(ProvidedService currentService, ProvidedService serviceToAdd) {
		Sensor persistedSensor = sensorDatabase.getSensorForService(currentService);
		if((persistedSensor != null) && !persistedSensor.getProvidedServices().contains(serviceToAdd)){
			Sensor sensorWithServiceAdded = addService(persistedSensor, serviceToAdd);
			sensorDatabase.saveSensorForService(sensorWithServiceAdded, currentService);
		}
	}
	
	private Sensor addService(Sensor currentSensor, ProvidedService newService){
		Set<ProvidedService> services = new HashSet<ProvidedService>(currentSensor.getProvidedServices());
		services.add(newService);
		// A new SensorImpl is built instead of editing the loaded one, and the three setters below
		// carry over the values its constructor does not take.
		Sensor temp = new SensorImpl(currentSensor.getAddress(), currentSensor.getConnectionType(), services, currentSensor.getServiceId(), currentSensor.getName());
		temp.setFirmwareVersion(currentSensor.getFirmwareVersion());
		temp.setSerialNumber(currentSensor.getSerialNumber());
		temp.setUserId(currentSensor.getUserId());
		return temp;
	}

}
