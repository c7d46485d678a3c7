package com.lorvidex.micoach.sensors.service.stride.broadcast;

import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.google.inject.Inject;

/**
 * Broadcaster of the stride data of the mock sensors.
 */
public class StrideBroadcaster extends SimpleSensorServiceBroadcaster {

    @Inject
    public StrideBroadcaster(Context context) {
        super(context);
    }
}
