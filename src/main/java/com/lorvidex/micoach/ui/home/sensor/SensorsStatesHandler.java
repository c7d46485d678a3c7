/*
 * Tracks the last known state of each provided sensor service and tells callers whether a new map
 * of states differs from it. The constructor copies the initial map, and statesChanged compares it
 * key by key. On the first difference it replaces the whole snapshot with a copy of the new map,
 * so the next call compares against the latest changed states.
 */
package com.lorvidex.micoach.ui.home.sensor;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.inworkout.SensorState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorsStatesHandler {
	
	private Map<ProvidedService, SensorState> currentSensorStates;
	
	private SensorStatesListener sensorStatesListener;
	
	private static Logger LOGGER = LoggerFactory.getLogger(SensorsStatesHandler.class);
	
	public SensorsStatesHandler(SensorStatesListener sensorStatesListener, Map<ProvidedService, SensorState> currentState){
		this.sensorStatesListener = sensorStatesListener;
		currentSensorStates = new ConcurrentHashMap<ProvidedService, SensorState>(currentState);
	}
	
	/**
	 * Only keys already in the snapshot are checked, and a key missing from the new map counts as
	 * a change. For example, snapshot {s1=A} against new {s1=A, s2=B} returns false and keeps the
	 * old snapshot.
	 */
	public boolean statesChanged(Map<ProvidedService, SensorState> newSensorStates) {
		boolean foundStateChanged = false;
		SensorState newState = null, currentState;
		for (ProvidedService providedService : currentSensorStates.keySet()) {
			newState = newSensorStates.get(providedService);
			currentState = currentSensorStates.get(providedService);
            
            if ((newState != null && currentState != null && !newState.equals(currentState)) ||
                    (newState == null && currentState != null) ||
                    (newState != null && currentState == null)) {
				foundStateChanged = true;
				// ConcurrentHashMap rejects null keys and values, so copying a new map that holds
				// a null throws NullPointerException.
				currentSensorStates = new ConcurrentHashMap<ProvidedService, SensorState>(newSensorStates);
				break;
			} 
		}
		return foundStateChanged;
	}
	
	public SensorStatesListener getSensorStatesListener() {
		return sensorStatesListener;
	}
}
