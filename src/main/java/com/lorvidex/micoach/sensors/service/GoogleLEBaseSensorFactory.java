/*
 * Builds a BLUETOOTH_LE SensorImpl from a scan result by mapping the advertised GATT service UUIDs
 * onto ProvidedService values. A heart-rate or running-speed-and-cadence UUID implies battery and
 * device information as well. The data-transfer UUID yields X_CELL only when the scan has
 * manufacturer-specific data. Any other UUID is ignored, so the set can be empty. Subclasses reuse
 * create and the isManufacturerAdidas check.
 */
package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.sensors.api.BatteryService;
import com.lorvidex.sensors.api.DeviceInformationService;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceService;
import com.lorvidex.sensors.api.btle.BluetoothLESensorUtils;
import com.lorvidex.sensors.api.btle.ScanEvent;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class GoogleLEBaseSensorFactory implements GoogleLESensorFactory {
	
	/**
	 * Parsed from hexadecimal and compared with the company code that BluetoothLESensorUtils
	 * extracts from the advertisement.
	 */
	private static final long COMPANY_ADIDAS = Long.valueOf("00C3", 16);
	
	@Override
	public Sensor create(ScanEvent scanEvent, int serviceId){		
		com.lorvidex.sensors.api.Sensor sensorDiscovered = scanEvent.getSensor();
		Sensor sensor = new SensorImpl(sensorDiscovered.getAddress(), 
				ConnectionType.BLUETOOTH_LE, 
				getProvidedServices(scanEvent),
				serviceId,
				sensorDiscovered.getName());
		return sensor;
	}
	
	private Set<ProvidedService> getProvidedServices(ScanEvent scanEvent){
		// A LinkedHashSet drops repeats and keeps first-seen order; for example, a scan listing
		// battery then heart-rate UUIDs gives BATTERY, DEVICE_INFO, HEART_RATE, with BATTERY
		// stored once.
		Set<ProvidedService> providedServices = new LinkedHashSet<ProvidedService>();
		for(UUID service:scanEvent.getProvidedServices()){
			if(service.equals(BatteryService.BATTERY_SERVICE_UUID)){
				providedServices.add(ProvidedService.BATTERY);
			}else if(service.equals(DeviceInformationService.DEVICE_INFORMATION_SERVICE_UUID)){
				providedServices.add(ProvidedService.DEVICE_INFO);
			}else if(service.equals(HeartRateService.HEART_RATE_SERVICE_UUID)){
				providedServices.add(ProvidedService.BATTERY);
				providedServices.add(ProvidedService.DEVICE_INFO);
				providedServices.add(ProvidedService.HEART_RATE);
			}else if(service.equals(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_SERVICE_UUID)){
				providedServices.add(ProvidedService.BATTERY);
				providedServices.add(ProvidedService.DEVICE_INFO);
				providedServices.add(ProvidedService.STRIDE);
			} else if (service.equals(BluetoothLEServiceAndChar.DataTransfer_Serv.uuid())) {
				// Devices with data transfer service are X-Cell
				// only when they advertise manufacturer specific data
				if (BluetoothLESensorUtils
						.extractManufacturerSpecificData(scanEvent) != null) {
					providedServices.add(ProvidedService.X_CELL);
				}
			}
		}
		return providedServices;
	}
	
	protected static boolean isManufacturerAdidas(ScanEvent scanEvent) {
		// Protected and static so that GoogleLEBatelliSensorFactory can combine it with its own
		// name check.
		return COMPANY_ADIDAS == BluetoothLESensorUtils.extractCompanyCode(scanEvent);
	}

	
}
