package com.lorvidex.micoach.client.service.gps.receiver.acquire;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Listener for GPS acquiring: notified when a stable GPS stream is found or lost, and on acquire errors.
 */

public interface GpsAcquireStateListener {

    /**
     * Called when a stable GPS stream is found.
     */
    void onFoundStableGpsStream(Sensor startedSensor);

    /**
     * Called when stable GPS stream is lost.
     */
    void onLostStableGpsStream(Sensor sensor);

    /**
     * onGpsAcquireError is called in case of sensors initialization error.
     */
    void onGpsAcquireError(int errorId);
}
