/*
 * Declares the outbound channel that sensor services report through: service-level events and
 * errors keyed by service id, sensor-level events and errors keyed by the sensor, readings tagged
 * with the provided service that produced them, and a readiness signal.
 */
package com.lorvidex.micoach.sensors.sensor.broadcast;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Sends sensor service events and sensor data to the rest of the app.
 */
public interface SensorServiceBroadcaster {

    void broadcastServiceEvent(SensorServiceEvent eventType, int serviceId);

    /**
     * The error payload is any Parcelable, so callers choose its type.
     */
    void broadcastServiceError(SensorServiceEvent eventType, int serviceId, Parcelable error);

    void broadcastSensorEvent(SensorServiceEvent eventType, Sensor sensor);

    /**
     * The data is any Parcelable, tagged with the service that produced it and the sensor it came
     * from.
     */
    void broadcastSensorData(ProvidedService providedService, Sensor sensor, Parcelable data);

    void broadcastSensorError(SensorServiceEvent eventType, Sensor sensor, Parcelable error);

    void broadcastSensorReady(Sensor sensor);
}
