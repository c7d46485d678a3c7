/*
 * Simulates a heart rate monitor with a random walk: each tick moves the rate up or down a few
 * beats, keeps it within fixed bounds and broadcasts the new value.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

import java.util.Random;

/**
 * Mock heart rate monitor whose heart rate wanders randomly between 60 and 190 bpm.
 */
public class RandomHrSensor extends AbstractMockSensor {

    private static final int MIN_HR = 60;
    private static final int MAX_HR = 190;
    private static final int MAX_STEP = 5;

    private final Random random = new Random();

    private int heartRate = 120;

    public RandomHrSensor(int serviceId, String address) {
        super(serviceId, address, "Mock HRM random", ProvidedService.HEART_RATE);
    }

    @Override
    protected void onTick(int second) {
        // nextInt(11) gives 0 to 10, so the step runs from -5 to +5 bpm. From 188, a step of +5
        // gives 193, which the next line clamps to 190.
        heartRate += random.nextInt(2 * MAX_STEP + 1) - MAX_STEP;
        heartRate = Math.max(MIN_HR, Math.min(MAX_HR, heartRate));
        getBroadcaster().broadcastSensorData(ProvidedService.HEART_RATE, this, new HeartRateData(heartRate));
    }
}
