/*
 * Builds sensors only for scan results that advertise both the heart-rate and data-transfer
 * services and carry manufacturer-specific data; other scans yield null. A match gets the base
 * factory's sensor plus a serial number read from the advertisement.
 */
package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.api.btle.BluetoothLESensorUtils;
import com.lorvidex.sensors.api.btle.ScanEvent;

import java.util.UUID;

public class GoogleLEXCellSensorFactory extends GoogleLEBaseSensorFactory {
	@Override
	public Sensor create(ScanEvent scanEvent, int serviceId) {
		// Stays null when isXCell rejects the scan, so callers must handle null.
		Sensor sensor = null;
		if(isXCell(scanEvent)){
			sensor = super.create(scanEvent, serviceId);
			sensor.setSerialNumber(BluetoothLESensorUtils.extractAdvertisedXCellSerialNumber(scanEvent));
		}
		return sensor;
	}
	
	public static boolean isXCell(ScanEvent scanEvent){
		boolean hasHeartRate = false;
		boolean hasDataTransfer = false;
		// Each flag is set independently in one pass, so advertised service order doesn't matter.
		for (UUID uuid : scanEvent.getProvidedServices()) {
			if(uuid.equals(HeartRateService.HEART_RATE_SERVICE_UUID)){
				hasHeartRate = true;
			}
			if(uuid.equals(BluetoothLEServiceAndChar.DataTransfer_Serv.uuid())){
				hasDataTransfer = true;
			}
		}
		// Both services without manufacturer data still fails.
		return hasHeartRate && hasDataTransfer && BluetoothLESensorUtils.extractManufacturerSpecificData(scanEvent) != null;
	}
}
