package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * Mock heart rate monitors that follow the heart rate of a workout's intervals.
 */
public final class IntervalHrSensorFactory {

    private IntervalHrSensorFactory() {
    }

    /**
     * @return a monitor for an assessment: 5 minutes warm-up at 110 bpm, then 10 bpm more every 2
     *         minutes up to 190 bpm
     */
    public static AbstractMockSensor createAssessment(int serviceId, String address) {
        return new IntervalHrSensor(serviceId, address, "Mock HRM assessment",
                new int[] {300, 120, 120, 120, 120, 120, 120, 120, 120, 600},
                new int[] {110, 120, 130, 140, 150, 160, 170, 180, 190, 190});
    }

    /**
     * @return a monitor for a custom interval workout: 2 minutes at 130 bpm and 1 minute at 170 bpm,
     *         repeated
     */
    public static AbstractMockSensor createCustomInterval(int serviceId, String address) {
        return new IntervalHrSensor(serviceId, address, "Mock HRM interval", new int[] {120, 60},
                new int[] {130, 170});
    }

    /**
     * Reports each interval's heart rate for the interval's duration; after the last interval it
     * starts again with the first.
     */
    private static final class IntervalHrSensor extends AbstractMockSensor {

        private final int[] durations;
        private final int[] heartRates;
        private final int totalDuration;

        IntervalHrSensor(int serviceId, String address, String name, int[] durations, int[] heartRates) {
            super(serviceId, address, name, ProvidedService.HEART_RATE);
            this.durations = durations;
            this.heartRates = heartRates;
            int total = 0;
            for (int duration : durations) {
                total += duration;
            }
            this.totalDuration = total;
        }

        @Override
        protected void onTick(int second) {
            int time = second % totalDuration;
            int index = 0;
            while (time >= durations[index]) {
                time -= durations[index];
                index++;
            }
            getBroadcaster().broadcastSensorData(ProvidedService.HEART_RATE, this,
                    new HeartRateData(heartRates[index]));
        }
    }
}
