package com.lorvidex.micoach.sensors.sensor;

import android.os.Parcelable;

import java.util.Set;

/**
 * A sensor found by one of the sensor services. Sensors travel inside broadcast intents, so they are
 * parcelable, and they are compared by value (address, connection type and service id).
 */
public interface Sensor extends Parcelable {

    /** @return the hardware address (MAC for Bluetooth sensors, an id for internal ones) */
    String getAddress();

    /** @return the advertised name */
    String getName();

    /** @return how the sensor is connected */
    ConnectionType getConnectionType();

    /** @return the services offered by the sensor */
    Set<ProvidedService> getProvidedServices();

    /** @return the id of the sensor service that found the sensor */
    int getServiceId();

    String getSerialNumber();

    void setSerialNumber(String serialNumber);

    String getFirmwareVersion();

    void setFirmwareVersion(String firmwareVersion);

    /** @return the user the sensor is paired to (Batelli only) */
    String getUserId();

    void setUserId(String userId);
}
