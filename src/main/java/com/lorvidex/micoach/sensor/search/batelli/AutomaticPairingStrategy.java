package com.lorvidex.micoach.sensor.search.batelli;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

/**
 * Strategy for automatically pairing with a sensor.
 */
public interface AutomaticPairingStrategy {

	/**
	 * Method to use in order to start the automatic pairing process for a provided set of
	 * filters.
	 *
	 * It is expected from implementors of this interface to start the pairing process, this
	 * is, searching for a sensor and trying to connect to it, and then notify the client
	 * using the {@link AutomaticPairingListener} listener.
	 *
	 * @param sensorFilters
	 */
	void startAutomaticPairing(final Set<SensorServiceFilter> sensorFilters);

	/**
	 * Use this method in order to immediately cancal the current use from the instance of
	 * search for sensor. This will not cause the {@link AutomaticPairingListener} to fire
	 * any response.
	 */
	void cancelAutomaticPairing();

	/**
	 * Use this method in order force the searchForSensor manager to search for a sensor.
	 * When this method is called, only the searching manager is used, and the connection
	 * with the sensor is taken as a given.
	 *
	 * @param sensor
	 * @param sensorFilters
	 */
	void searchForSensor(final Set<SensorServiceFilter> sensorFilters, Sensor sensor);

	/**
	 * This is the listener for completing the process of connecting a new sensor or
	 * reconnecting to a sensor that was already paired.
	 */
	public interface AutomaticPairingListener {

		/**
		 * None of these callbacks fire after cancelAutomaticPairing, per the contract above.
		 */
		void onPairingStarted();

		default void onSearchingStarted() {
		}

		void onSyncingStarted();

		void onNoDeviceFound();

		/**
		 * Receives the sensor the pairing process ended with.
		 */
		void onAutomaticPairingFinished(Sensor sensor);

		/**
		 * The failure path reports its details through ErrorData rather than a thrown exception.
		 */
		void onPairingOrSyncFailed(ErrorData errorData);

	}
}
