package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

import java.util.Random;

/**
 * Mock stride sensor (speed cell) of a runner whose speed wanders between 6 and 16 km/h. Speed is
 * reported in mph and distance in miles, like the real stride sensors.
 */
public class RandomStrideSensor extends AbstractMockSensor {

    private static final float KM_PER_MILE = 1.609344f;
    private static final float MIN_SPEED_KMH = 6f;
    private static final float MAX_SPEED_KMH = 16f;
    private static final float STRIDE_LENGTH_M = 1.1f;

    private final Random random = new Random();

    private float speedKmh = 10f;
    private float totalDistanceKm;
    private float totalSteps;

    public RandomStrideSensor(int serviceId, String address) {
        super(serviceId, address, "Mock speed cell random", ProvidedService.STRIDE);
    }

    @Override
    protected void onTick(int second) {
        speedKmh += (random.nextFloat() - 0.5f);
        speedKmh = Math.max(MIN_SPEED_KMH, Math.min(MAX_SPEED_KMH, speedKmh));
        float metersThisSecond = speedKmh / 3.6f;
        totalDistanceKm += metersThisSecond / 1000f;
        // Steps per second at the given stride length; stride rate counts strides (two steps).
        float stepsPerSecond = metersThisSecond / STRIDE_LENGTH_M * 2f;
        totalSteps += stepsPerSecond;
        int cadence = Math.round(stepsPerSecond * 60f);
        StrideData data = new StrideData(System.currentTimeMillis(), (int) totalSteps, speedKmh / KM_PER_MILE,
                cadence / 2, cadence, totalDistanceKm / KM_PER_MILE);
        getBroadcaster().broadcastSensorData(ProvidedService.STRIDE, this, data);
    }
}
