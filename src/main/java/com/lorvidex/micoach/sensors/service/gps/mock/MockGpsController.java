package com.lorvidex.micoach.sensors.service.gps.mock;

/**
 * Lets test screens steer the mock GPS sensor.
 */
public interface MockGpsController {

    /**
     * Makes the mock sensor move at the given speed.
     * @param speedKph speed in km/h
     */
    void updateZone(double speedKph);
}
