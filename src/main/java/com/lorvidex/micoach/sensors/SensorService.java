package com.lorvidex.micoach.sensors;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

/**
 * Common interface for Sensor Services.
 * 
 */
public interface SensorService
{

    /** @return <code>true</code> if underlying hardware/platform allows using this service. */
    boolean isAvailable();

    /**
     * @return <code>true</code> if this service was enabled by the user, <code>false</code> if not.
     */
    boolean isEnabled();

    /**
     * Enables this service.
     */
    void enableService();

    /**
     * Disable (shutdown) this service.
     */
    void disableService();

    /**
     * @param filters
     *            the set of filters to be applied to sensors discovery
     */
    void startSearch(Set<SensorServiceFilter> filters);

    /**
     * Stops search for sensors.
     */
    void stopSearch();

    /** @return <code>true</code> if discovery is in progress. */
    boolean isDiscoveryInProgress();

    /**
     * Cancels search for sensors and throws away any results.
     */
    void cancelSearch();

    /**
     * @param sensor
     *            the sensor (obtained through {@link DiscoveryListener}) to start
     * @param serviceId
     *            the service to start
     */
    void startSensor(Sensor sensor, ProvidedService serviceId);

    /**
     * Tells service to disconnect sensor.
     * @param sensor
     *            the sensor to stop
     */
    void stopSensor(Sensor sensor);

    /** Stops all currently running sensors. */
    void stopAllSensors();

    /**
     * @return the set of currently running sensors.
     */
    Set<Sensor> getRunningSensors();

    /**
     * Returns the id of that service.
     * @return the service id
     */
    int getServiceId();

    /**
     * Sends given data to sensor.
     * @param sensor
     *            the sensor to send data to
     * @param serviceId
     *            the service id to send data to
     * @param data
     *            the data to send
     */
    void sendData(Sensor sensor, ProvidedService serviceId, Parcelable data);

}
