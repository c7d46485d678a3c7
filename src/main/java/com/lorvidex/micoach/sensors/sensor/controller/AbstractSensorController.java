package com.lorvidex.micoach.sensors.sensor.controller;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * Base of the sensor controllers. Controllers that accept no data from the app keep the empty
 * {@link #sendData}.
 */
public abstract class AbstractSensorController implements SensorController {

    @Override
    public abstract void startServices();

    @Override
    public abstract void stopServices(boolean disconnect);

    @Override
    public void sendData(ProvidedService service, Parcelable data) {
    }
}
