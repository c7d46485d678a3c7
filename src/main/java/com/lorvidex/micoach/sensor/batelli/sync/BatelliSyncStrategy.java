package com.lorvidex.micoach.sensor.batelli.sync;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * One way of syncing with a paired FIT SMART (full sync, user configuration only, workout upload
 * only). Progress and results go to the {@link SyncEventListener}.
 */
public interface BatelliSyncStrategy {

    /**
     * Starts the sync with a connected sensor.
     */
    void sync(Sensor sensor, SyncEventListener listener);

    /**
     * Ends the sync.
     */
    void endSync(Sensor sensor);
}
