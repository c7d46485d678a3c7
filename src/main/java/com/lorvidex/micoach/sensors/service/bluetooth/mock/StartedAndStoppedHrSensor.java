package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * Mock heart rate monitor that keeps losing its signal: 30 s of readings, then 15 s lost, and so
 * on. It reports SENSOR_LOST when the signal goes and SENSOR_STARTED when it comes back.
 */
public class StartedAndStoppedHrSensor extends AbstractMockSensor {

    private static final int SENDING_SECONDS = 30;
    private static final int LOST_SECONDS = 15;
    private static final int HEART_RATE = 140;

    public StartedAndStoppedHrSensor(int serviceId, String address) {
        super(serviceId, address, "Mock HRM lost and found", ProvidedService.HEART_RATE);
    }

    @Override
    protected void onTick(int second) {
        int phase = second % (SENDING_SECONDS + LOST_SECONDS);
        if (phase < SENDING_SECONDS) {
            if (phase == 0 && second > 0) {
                getBroadcaster().broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, this);
            }
            getBroadcaster().broadcastSensorData(ProvidedService.HEART_RATE, this, new HeartRateData(HEART_RATE));
        } else if (phase == SENDING_SECONDS) {
            getBroadcaster().broadcastSensorEvent(SensorServiceEvent.SENSOR_LOST, this);
        }
    }
}
