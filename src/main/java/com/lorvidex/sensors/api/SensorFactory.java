package com.lorvidex.sensors.api;

/**
 * Utility class used to create sensors from IDs or addresses. The object can be serialized using
 * Parceable over the application so it can be reused in all application's activities.
 */
public class SensorFactory {

    /**
     * The id may be a bare Bluetooth address or a URI; Sensor decides which.
     */
    public static Sensor createSensor(String id, String name) {
        return new Sensor(id, name);
    }

}
