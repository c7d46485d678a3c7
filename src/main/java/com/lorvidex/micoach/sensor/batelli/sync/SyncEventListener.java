package com.lorvidex.micoach.sensor.batelli.sync;

import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Listener for sync events
 * 
 */
public interface SyncEventListener {

    /**
     * Will be called at the time of presync start
     * 
     * @param connectedSensor
     *            Current connected sensor
     */
    void onPreSyncStart(Sensor connectedSensor);

    /**
     * Will be called at the time of sync start
     * 
     * @param connectedSensor
     *            Current connected sensor
     */
    void onSyncStarted(Sensor connectedSensor);

    /**
     * Will be called at error during the sync
     * 
     * @param connectedSensor
     *            Current connected sensor
     * @param errorData
     *            {@link ErrorData}
     */
    void onSyncError(Sensor connectedSensor, ErrorData errorData);

    /**
     * Will be called if the sync was cancelled
     * 
     * @param connectedSensor
     *             Current connected sensor
     */
    void onSyncCancelled(Sensor connectedSensor);

    /**
     * Will be called on successfully finished sync
     * 
     * @param connectedSensor
     *             Current connected sensor
     */
    void onSyncFinished(Sensor connectedSensor);

    /**
     * Will be called if downloading data was finished
     * 
     * @param connectedSensor
     *             Current connected sensor
     * @param batelliSessionData
     *            {@link BatelliSessionData}
     */
    void downloadFinished(Sensor connectedSensor, BatelliSessionData batelliSessionData);

    /**
     * Will be called if the sync progress will be updated
     * 
     * @param connectedSensor
     *             Current connected sensor
     * @param progress
     *            Current progress value
     */
    void syncProgressUpdated(Sensor connectedSensor, float progress);
    
    /**
     * Notifies that the activity record download is finished
     * 
     * @param connectedSensor
     *             Current connected sensor
     * @param data
     *            {@link BatelliData}
     */
    void activityRecordDownloadFinished(Sensor connectedSensor, BatelliData data);
}
