package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * Mock heart rate monitor that always reports the same low (blue zone) heart rate.
 */
public class ConstantBlueHrSensor extends AbstractMockSensor {

    private static final int HEART_RATE = 110;

    public ConstantBlueHrSensor(int serviceId, String address) {
        super(serviceId, address, "Mock HRM blue", ProvidedService.HEART_RATE);
    }

    @Override
    protected void onTick(int second) {
        getBroadcaster().broadcastSensorData(ProvidedService.HEART_RATE, this, new HeartRateData(HEART_RATE));
    }
}
