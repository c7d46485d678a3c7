package com.lorvidex.sensors.api;

import java.util.UUID;

/**
 * The connection to a sensor. It is shared by all the services attached to the same sensor.
 * 
 * 
 */
public interface SensorPeer {

    public Cancellable execute(BTLEOperation operation);

    public void addSensorConnectionListener(SensorConnectionListener sensorListener);

    public void removeSensorConnectionListener(SensorConnectionListener sensorListener);

    public void attach(SensorService service);

    public void detach(SensorService service);

    /**
     * The returned Cancellable ends this subscription; services keep it so they can stop
     * notifications.
     */
    public Cancellable subscribeNotify(UUID service, UUID characteristic,
            CharacteristicChangedListener listener);
}
