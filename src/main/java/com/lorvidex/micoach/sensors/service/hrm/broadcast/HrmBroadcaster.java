package com.lorvidex.micoach.sensors.service.hrm.broadcast;

import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.google.inject.Inject;

/**
 * Broadcaster of the heart rate data of the mock sensors.
 */
public class HrmBroadcaster extends SimpleSensorServiceBroadcaster {

    @Inject
    public HrmBroadcaster(Context context) {
        super(context);
    }
}
