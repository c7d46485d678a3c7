/*
 * Relays firmware-update progress from a Batelli device to the rest of the app as sensor data
 * broadcasts, reusing the connection setup of the abstract Batelli controller it extends. Each
 * progress callback is wrapped in a BatelliProgressData and broadcast for this controller's
 * sensor.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliFirmwareUpdateListener;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

import java.util.UUID;

public class GoogleLEBatelliFirmwareUpdateController extends GoogleLEBatelliAbstractController implements BatelliFirmwareUpdateListener {
	
	public GoogleLEBatelliFirmwareUpdateController(Context context,
			Sensor sensor, UUID uuid, ProvidedService requestedService,
			BluetoothAdapter adapter,
			SensorServiceBroadcaster sensorServiceBroadcaster,
			TimeProvider timeProvider, BatelliDataProvider batelliDataProvider, SensorDatabase sensorDatabase) {
		super(context, sensor, uuid, requestedService, adapter, sensorServiceBroadcaster,
				timeProvider, batelliDataProvider, sensorDatabase);
	}

	@Override
	public void onFirmwareUpdateProgress(float progress) {
		BatelliProgressData progressData = new BatelliProgressData(progress);
		// Progress goes out under the sync-progress service constant, so anything listening for
		// Batelli sync progress on this sensor also receives firmware-update progress.
		getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE, getSensor(), progressData);
	}

	@Override
	public void onFirmwareUpdateFinish(boolean result) {
	}

	@Override
	protected void sendToBatelli(ProvidedService requestedService, Parcelable data) {
	}

}
