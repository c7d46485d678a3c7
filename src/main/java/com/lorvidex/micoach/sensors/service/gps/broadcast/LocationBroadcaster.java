package com.lorvidex.micoach.sensors.service.gps.broadcast;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.google.inject.Inject;

/**
 * Broadcaster of the GPS services; adds sending location fixes as LOCATION data.
 */
public class LocationBroadcaster extends SimpleSensorServiceBroadcaster {

    @Inject
    public LocationBroadcaster(Context context) {
        super(context);
    }

    /**
     * @param sensor the GPS sensor the fix comes from
     * @param location the fix
     */
    public void broadcastLocation(Sensor sensor, Location location) {
        broadcastSensorData(ProvidedService.LOCATION, sensor, new LocationReading(location));
    }
}
