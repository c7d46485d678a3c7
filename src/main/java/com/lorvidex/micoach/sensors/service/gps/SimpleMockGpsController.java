/*
 * Forwards a new speed to the GPS service. On each call it looks up the service from the provider
 * rather than keeping a reference, wraps the speed in one MockGpsSensorServiceDto and sends that
 * same object to every sensor the service reports as running.
 */
package com.lorvidex.micoach.sensors.service.gps;

import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.mock.MockGpsController;
import com.google.inject.Inject;

/**
 * Sends the new speed to the GPS service (the mock one in mock builds) for each of its running
 * sensors.
 */
public class SimpleMockGpsController implements MockGpsController {

    private final SensorServiceProvider sensorServiceProvider;

    @Inject
    public SimpleMockGpsController(SensorServiceProvider sensorServiceProvider) {
        this.sensorServiceProvider = sensorServiceProvider;
    }

    @Override
    public void updateZone(double speedKph) {
        GpsSensorService gpsSensorService = sensorServiceProvider.getGpsSensorService();
        // If the provider returns null, the update is dropped without notice. If no sensors are
        // running, nothing is sent. A service whose sendData ignores its data, such as the replay
        // service, leaves the update without effect.
        if (gpsSensorService != null) {
            MockGpsSensorServiceDto data = new MockGpsSensorServiceDto(speedKph);
            for (Sensor sensor : gpsSensorService.getRunningSensors()) {
                gpsSensorService.sendData(sensor, ProvidedService.LOCATION, data);
            }
        }
    }
}
