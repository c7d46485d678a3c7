/*
 * Accessor contract for the state a Bluetooth LE controller shares with its helpers, plus an
 * onError callback. GoogleLEAbstractController implements it with plain fields, so each setter
 * just replaces the stored value.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

public interface GoogleLEControllerContext {

	Context getContext();

	void setContext(Context context);

	SensorServiceBroadcaster getBroadcaster();

	void setBroadcaster(SensorServiceBroadcaster broadcaster);

	BluetoothAdapter getBluetoothAdapter();

	void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter);

	Sensor getSensor();

	void setSensor(Sensor sensor);

	ProvidedService getProvidedService();

	void setProvidedService(ProvidedService providedService);

	Handler getHandler();

	void setHandler(Handler handler);
	
	/**
	 * GoogleLEAbstractController logs and reports the code and message, then broadcasts them as
	 * SENSOR_ERROR.
	 */
	void onError(int errorCode, String internalErrorMessage);
}
