/*
 * Pairs a SensorState with the ProvidedService it describes. Both are set only in the constructor.
 * SensorsLayout switches on the service to choose which indicator receives the state.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.inworkout.SensorState;

public class SensorItem {
	
	private SensorState sensorState;
	private ProvidedService providedService;
	
	public SensorItem(SensorState sensorState, ProvidedService providedService) {
		super();
		this.sensorState = sensorState;
		this.providedService = providedService;
	}

	/**
	 * @return the sensorState
	 */
	public SensorState getSensorState() {
		return sensorState;
	}

	/**
	 * @return the providedService
	 */
	public ProvidedService getProvidedService() {
		return providedService;
	}
	
	
}
