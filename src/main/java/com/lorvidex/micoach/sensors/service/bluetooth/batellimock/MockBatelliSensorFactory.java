/*
 * Builds the sensor object that stands for the mock device: a Bluetooth LE sensor with the
 * caller's serviceId, a fixed firmware version and serial number, and an empty user id. Each call
 * makes a new sensor with its own new service set.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock;

import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;

import java.util.HashSet;
import java.util.Set;

public class MockBatelliSensorFactory
{
    public static Sensor create(final int serviceId)
    {
        // provided services
        Set<ProvidedService> providedServices = new HashSet<ProvidedService>();
        // Fifteen services are listed. They include all four services BatelliMock.start accepts,
        // and BATELLI_SERVICE, which BatelliMock.stop looks for when it removes a started sensor.
        providedServices.add(ProvidedService.BATELLI_SERVICE);
        providedServices.add(ProvidedService.BATELLI_UPLOAD_USER_CONFIG);
        providedServices.add(ProvidedService.BATELLI_UPLOAD_WORKOUT);
        providedServices.add(ProvidedService.BATELLI_SESSION_DOWNLOAD);
        providedServices.add(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE);
        providedServices.add(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        providedServices.add(ProvidedService.BATELLI_DELETE_SESSIONS);
        providedServices.add(ProvidedService.BATELLI_FINISH_SYNC);
        providedServices.add(ProvidedService.FIRMWARE_UPDATE);
        providedServices.add(ProvidedService.BATELLI_BACKGROUND_SYNC);
        providedServices.add(ProvidedService.PAIRING);
        providedServices.add(ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC);
        providedServices.add(ProvidedService.BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS);
        providedServices.add(ProvidedService.BATELLI_ERROR);
        providedServices.add(ProvidedService.BATELLI_GET_TIME);

        SensorImpl retval = new SensorImpl("", ConnectionType.BLUETOOTH_LE, providedServices, serviceId, "FIT SMART");
        retval.setFirmwareVersion("1.2.0");
        retval.setSerialNumber("401");
        retval.setUserId("");
        return retval;
    }
}
