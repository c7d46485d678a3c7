/*
 * Turns a Bluetooth LE scan result into a speed cell Sensor. isSpeedCell accepts results that
 * advertise the running speed and cadence service UUID and also pass the manufacturer check from
 * the base factory. create builds on the base factory's sensor and adds the serial number
 * extracted from the advertisement.
 */
package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceService;
import com.lorvidex.sensors.api.btle.BluetoothLESensorUtils;
import com.lorvidex.sensors.api.btle.ScanEvent;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/**
 * Factory for creating Speed Cell Sensor objects
 */
public class GoogleLESpeedCellSensorFactory extends GoogleLEBaseSensorFactory
{

    @Override
    public Sensor create(ScanEvent scanEvent, int servideId)
    {
        // Stays null for any scan event isSpeedCell rejects, so callers should pass only events
        // already classified, as GoogleLESensorService.onSensorFound does.
        Sensor sensor = null;

        if (isSpeedCell(scanEvent))
        {
            // The base sensor is rebuilt as a new SensorImpl with its own EnumSet of services.
            // EnumSet.copyOf needs a non-empty collection unless it is given an EnumSet.
            Sensor baseSensor = super.create(scanEvent, servideId);
            Set<ProvidedService> services = EnumSet.copyOf(baseSensor.getProvidedServices());
            sensor = new SensorImpl(baseSensor.getAddress(), baseSensor.getConnectionType(), services,
                    baseSensor.getServiceId(), baseSensor.getName());
            sensor.setSerialNumber(BluetoothLESensorUtils.extractAdvertisedSpeedCellSerialNumber(scanEvent));
        }
        return sensor;
    }

    /**
     * Check whether scan result represent speed cell device
     * 
     * @param scanEvent
     *            scanEvent
     * @return true if provided record, represents speed cell device, false otherwise.
     */
    public static boolean isSpeedCell(ScanEvent scanEvent)
    {
        boolean match = false;

        for (UUID service : scanEvent.getProvidedServices())
        {
            if (service.equals(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_SERVICE_UUID))
            {
                match = true;
            }
        }

        // Both conditions are needed. A result advertising the UUID from another manufacturer
        // returns false, and so does one from the matching manufacturer without the UUID.
        return match && isManufacturerAdidas(scanEvent);
    }

}
