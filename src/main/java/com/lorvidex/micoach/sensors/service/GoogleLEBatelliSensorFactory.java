/*
 * Specialises the base factory for FIT_SMART devices. create returns null unless isBatelli accepts
 * the scan. Otherwise it takes the base sensor, adds the fixed set of Batelli, pairing and
 * firmware-update services, and rebuilds it as a new SensorImpl. The rebuilt sensor also gets the
 * serial number read from the advertisement and the user id from BatelliDataProvider, so callers
 * must handle a null result for any other device.
 */
package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.sensors.api.btle.BluetoothLESensorUtils;
import com.lorvidex.sensors.api.btle.ScanEvent;
import com.google.inject.Inject;

import java.util.EnumSet;
import java.util.Set;

public class GoogleLEBatelliSensorFactory extends GoogleLEBaseSensorFactory {
	public static final String FIT_SMART = "FIT SMART";
	
	BatelliDataProvider batelliDataProvider;
	
	@Inject
	public GoogleLEBatelliSensorFactory(BatelliDataProvider batelliDataProvider){
		this.batelliDataProvider = batelliDataProvider;
	}

	@Override
	public Sensor create(ScanEvent scanEvent, int serviceId) {
		Sensor sensor = null;
		if (isBatelli(scanEvent)){
			sensor = super.create(scanEvent, serviceId);
			// EnumSet.copyOf gives a separate mutable set, so the base sensor's own service set is
			// left unchanged.
			Set<ProvidedService> providedServices = EnumSet.copyOf(sensor.getProvidedServices()); 
			providedServices.add(ProvidedService.BATELLI_SERVICE);
			providedServices.add(ProvidedService.BATELLI_UPLOAD_USER_CONFIG);
			providedServices.add(ProvidedService.BATELLI_UPLOAD_WORKOUT);
			providedServices.add(ProvidedService.BATELLI_SESSION_DOWNLOAD);
			providedServices.add(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE);
			providedServices.add(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
			providedServices.add(ProvidedService.BATELLI_DELETE_SESSIONS);
			providedServices.add(ProvidedService.BATELLI_FINISH_SYNC);
			providedServices.add(ProvidedService.FIRMWARE_UPDATE);
			providedServices.add(ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC);
			providedServices.add(ProvidedService.BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS);
			providedServices.add(ProvidedService.BATELLI_ERROR);
			providedServices.add(ProvidedService.BATELLI_GET_TIME);
			providedServices.add(ProvidedService.BATELLI_BACKGROUND_SYNC);
			providedServices.add(ProvidedService.PAIRING);
			// The constructor takes no serial or user id, so both are set on the new object after
			// it is built.
			sensor = new SensorImpl(sensor.getAddress(),
					sensor.getConnectionType(),
					providedServices,
					sensor.getServiceId(),
					sensor.getName());
			sensor.setSerialNumber(BluetoothLESensorUtils.extractAdvertisedFitSmartSerialNumber(scanEvent));
			// The numeric user id is stored as its decimal string; for example, 42 becomes "42".
			sensor.setUserId(String.valueOf(batelliDataProvider.getUserId()));
		}
		return sensor;
	}

	public static boolean isBatelli(ScanEvent scanEvent) {
		boolean isFitSmart = false;
		String name = scanEvent.getSensor().getName();
		if (name != null) {
			isFitSmart = name.equals(GoogleLEBatelliSensorFactory.FIT_SMART);
		}
		// Requires both an exact, case-sensitive name match and the company code check; a null
		// name leaves isFitSmart false, so the result is false whatever the company code.
		return GoogleLEBaseSensorFactory.isManufacturerAdidas(scanEvent) && isFitSmart;
	}

}
