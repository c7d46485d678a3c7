/*
 * No-op SensorService for devices without sensor support. Every call only logs a warning. Queries
 * report false, a zero service id and an empty running set, and commands such as starting or
 * stopping searches and sensors do nothing. Callers therefore see a service that is never
 * available nor enabled, whatever order they call it in.
 */
package com.lorvidex.micoach.sensors;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnsupportedSensorService implements SensorService {
    
    private static final Logger LOG = LoggerFactory.getLogger(UnsupportedSensorService.class);

    @Override
    public void enableService() {
        LOG.warn("enableService [Unsupported device]");
    }
    
    @Override
    public void disableService() {
        LOG.warn("disableService [Unsupported device]");
    }
    
    @Override
    public boolean isAvailable() {
        LOG.warn("isAvailable [Unsupported device]");
        return false;
    }
    
    @Override
    public boolean isEnabled() {
        LOG.warn("isEnabled [Unsupported device]");
        return false;
    }
    
    @Override
    public void startSearch(Set<SensorServiceFilter> filters) {
        LOG.warn("startSearch [Unsupported device]");
    }
    
    @Override
    public void stopSearch() {
        LOG.warn("stopSearch [Unsupported device]");
    }
    
    @Override
    public void cancelSearch() {
        LOG.warn("cancelSearch [Unsupported device]");
    }
    
    @Override
    public void stopSensor(Sensor sensor) {
        LOG.warn("stopSensor [Unsupported device]");
    }
    
    @Override
    public void stopAllSensors() {
        LOG.warn("stopAllSensors [Unsupported device]");
    }
    
    @Override
    public void startSensor(Sensor sensor, ProvidedService providedService) {
        LOG.warn("startSensor [Unsupported device]");
    }
    
    /**
     * Zero is returned as a constant; no id is ever assigned by this class.
     */
    @Override
    public int getServiceId() {
        LOG.warn("getServiceId [Unsupported device]");
        return 0;
    }
    
    @Override
    public Set<Sensor> getRunningSensors() {
        LOG.warn("getRunningSensors [Unsupported device]");
        // A new empty set is built on each call, so a caller adding to it affects no later result.
        return new HashSet<>();
    }
    
    @Override
    public void sendData(Sensor sensor, ProvidedService providedService, Parcelable dataSample) {
        LOG.warn("sendData [Unsupported device]");
    }
    
    @Override
    public boolean isDiscoveryInProgress() {
        LOG.warn("isDiscoveryInProgress [Unsupported device]");
        return false;
    }
    
}
