/*
 * Contract for a sensor sync session: starting pairing, checking battery, cancelling, and querying
 * progress, status and the paired sensor.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * BatelliSyncManager interface.
 */
public interface BatelliSyncManager {

    boolean syncingInProgress();
    BatelliSyncStatus getStatus();
    void cancel();
    void checkBattery(Context context, BatelliBatteryListener listener);
    void startPairing(Context context, BatellySyncListener listener);
    Sensor getSensor();
}
