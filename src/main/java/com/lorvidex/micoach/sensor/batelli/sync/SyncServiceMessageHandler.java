package com.lorvidex.micoach.sensor.batelli.sync;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * This interface must be implemented by those components who wish to be aware of the events send by {@link SensorSyncMessengerService} 
 *
 */
public interface SyncServiceMessageHandler {

    void onSensorStarted(Sensor sensor);

    void onPresyncStarted(Sensor sensor);

    void onSyncStarted(Sensor sensor);

    void onSyncCancelled(Sensor sensor);

    /**
     * errorMessage carries arg2, which the service leaves at 0.
     */
    void onSyncError(Sensor sensor, int errorCode, int errorMessage);

    /**
     * Number of sessions from the last download, 0 if none was reported.
     */
    void onSyncFinished(Sensor sensor, int downloadedMessages);

    void onDownloadActivityRecordDataFinished(Sensor sensor);

    void onDownloadFinished(Sensor sensor, int downloadedMessages);

    /**
     * Whole percent, floored, e.g. 45 for 0.456.
     */
    void onProgressUpdate(Sensor sensor, int percentage);

    void onFirmwareUpdateStarted(Sensor sensor);

    void onFirmwareUpdateFailed(Sensor sensor);

    void onFirmwareUploadSuccess(Sensor sensor);

    void onFirmwareProgressUpdate(Sensor sensor, int percentage);
    
    /**
     * Called when the sync after a firmware upgrade has finished.
     */
    void onFirmwareUpdateFinished(Sensor sensor);
    
    /**
     * Called without a sensor when workout list or settings changes are pending.
     */
    void onDirtySet();

}
