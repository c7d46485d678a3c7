package com.lorvidex.micoach.sensor.search.controller;

import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

/**
 * Allows selecting required genre of sensors.
 * 
 */
public class SensorFilter
{

    /**
     * Matched as a case-sensitive substring of the sensor name.
     */
    private static final String FIT_SMART_DEVICE_NAME = "FIT SMART";

    private DeviceSearchModel deviceType;

    /**
     * Constructor.
     * @param deviceType
     *            the model declaring filter mode
     */
    public SensorFilter(DeviceSearchModel deviceType)
    {
        this.deviceType = deviceType;
    }

    /**
     * Checks if the sensor is required.
     * @param sensor
     *            the sensor to check
     * @return <code>true</code> if sensor should be included in UI list
     */
    public boolean isRequired(Sensor sensor)
    {
        Set<ProvidedService> providedServices = sensor.getProvidedServices();

        boolean filter;

        // Each type id selects one rule for which sensors are listed.
        switch (deviceType.getDeviceTypeId())
        {
        case DeviceSearchModel.DEVICE_TYPE_HRM:
            // Heart-rate sensors that are also Batelli are left out, so a FitSmart never shows in
            // the HRM list.
            filter = providedServices.contains(ProvidedService.HEART_RATE) && !isBatelli(sensor);
            break;
        case DeviceSearchModel.DEVICE_TYPE_FITSMART:
            filter = isBatelli(sensor);
            break;
        case DeviceSearchModel.DEVICE_TYPE_SPEED_CELL:
        default:
            // Unknown ids land here and match on the model's main service, which is HEART_RATE for
            // models the factory built from an unknown id.
            filter = providedServices.contains(deviceType.getMainService());
            break;
        }

        return filter;
    }

    /**
     * Checks is given sensor supports Batelli protocol.
     * @param sensor
     *            the sensor to check
     * @return <code>true</code> if given sensor supports Batelli protocol
     */
    private boolean isBatelli(Sensor sensor)
    {
        // A null name can only match through the provided service.
        return sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE)
                || (sensor.getName() != null && sensor.getName().contains(FIT_SMART_DEVICE_NAME));
    }
}
