package com.lorvidex.sensors.api;

/**
 * Listener registered to be informed when something happens with the connection.
 * 
 * 
 */
public interface SensorConnectionListener {

	/**
	 * Reports state transitions and connect timeouts for the given sensor.
	 */
	public void onConnectionStateChanged(Sensor sensor, int oldState, int newState);

	public void onConnectTimeout(Sensor sensor);
}
