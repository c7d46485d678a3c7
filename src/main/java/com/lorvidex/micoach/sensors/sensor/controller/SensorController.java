package com.lorvidex.micoach.sensors.sensor.controller;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * Drives the connection to one sensor for one provided service.
 */
public interface SensorController {

    /**
     * Connects to the sensor and starts its services. SENSOR_STARTED is broadcast once it runs.
     */
    void startServices();

    /**
     * Stops the services of the sensor.
     * @param disconnect whether the connection is to be closed as well
     */
    void stopServices(boolean disconnect);

    /**
     * Sends data to the sensor.
     * @param service the service the data is meant for
     * @param data the data
     */
    void sendData(ProvidedService service, Parcelable data);
}
