package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;

import java.util.EnumSet;

/**
 * A mock Bluetooth LE sensor of the stub sensor service. The service calls {@link #onTimerTick()}
 * once a second while the sensor runs, and the sensor broadcasts its next reading.
 */
public abstract class AbstractMockSensor extends SensorImpl {

    private transient SimpleSensorServiceBroadcaster broadcaster;

    /**
     * Seconds the sensor has been running.
     */
    private int ticks;

    protected AbstractMockSensor(int serviceId, String address, String name, ProvidedService service) {
        super(address, ConnectionType.BLUETOOTH_LE, EnumSet.of(service), serviceId, name);
        setSerialNumber(address);
    }

    public void setBroadcaster(SimpleSensorServiceBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    protected SimpleSensorServiceBroadcaster getBroadcaster() {
        return broadcaster;
    }

    /**
     * Called once a second while the sensor runs.
     */
    public void onTimerTick() {
        onTick(ticks++);
    }

    /**
     * @param second seconds since the sensor started ticking
     */
    protected abstract void onTick(int second);
}
