package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;

import java.util.List;

/**
 * Gives access to the sensor services of the app.
 */
public interface SensorServiceProvider {

    /**
     * @return every sensor service, the heart-rate/Bluetooth one first, then GPS
     */
    List<SensorService> listSensorServices();

    /**
     * @param type the kind of service wanted
     * @return the available services of that kind
     */
    <T extends SensorService> List<T> listServices(Class<T> type);

    /** @return the service for heart rate, stride and Batelli sensors */
    SensorService getSensorService();

    /** @return the GPS service, or <code>null</code> if none is bound */
    GpsSensorService getGpsSensorService();
}
