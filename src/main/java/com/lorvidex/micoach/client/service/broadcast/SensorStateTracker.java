package com.lorvidex.micoach.client.service.broadcast;

import android.content.Context;

import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the sensor broadcasts while the coaching service runs and keeps which sensors are
 * running, so a screen opened later can tell which sensors are already connected.
 */
public class SensorStateTracker extends SensorServiceBroadcastReceiver {

    /** running sensors by address */
    private final Map<String, Sensor> runningSensors = new HashMap<String, Sensor>();

    public synchronized void start(Context context) {
        runningSensors.clear();
        registerForAllEvent(context);
    }

    public synchronized void stop() {
        if (getReceiverContext() != null) {
            unregister();
        }
        runningSensors.clear();
    }

    public synchronized boolean isRunning(Sensor sensor) {
        return sensor != null && runningSensors.containsKey(sensor.getAddress());
    }

    /**
     * @return whether any running sensor provides the service
     */
    public synchronized boolean isServiceRunning(ProvidedService service) {
        for (Sensor sensor : runningSensors.values()) {
            if (sensor.getProvidedServices() != null && sensor.getProvidedServices().contains(service)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void sensorFound(Sensor sensor) {
        add(sensor);
    }

    @Override
    public synchronized void sensorStarted(Sensor sensor) {
        add(sensor);
    }

    @Override
    public synchronized void sensorLost(Sensor sensor) {
        remove(sensor);
    }

    @Override
    public synchronized void sensorStopped(Sensor sensor) {
        remove(sensor);
    }

    /**
     * A stopped service takes its sensors with it.
     */
    @Override
    public synchronized void serviceStopped(int serviceId) {
        runningSensors.values().removeIf(sensor -> sensor.getServiceId() == serviceId);
    }

    private void add(Sensor sensor) {
        if (sensor != null && sensor.getAddress() != null) {
            runningSensors.put(sensor.getAddress(), sensor);
        }
    }

    private void remove(Sensor sensor) {
        if (sensor != null && sensor.getAddress() != null) {
            runningSensors.remove(sensor.getAddress());
        }
    }
}
