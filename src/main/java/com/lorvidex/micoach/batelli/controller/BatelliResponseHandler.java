/*
 * Declares callbacks for results and events. They carry success flags for pairing, time, profile,
 * upload, device info and sync end, int percentages for free space, downloaded sessions and
 * activity records, and errors as enums. Sync progress arrives as a float.
 */
package com.lorvidex.micoach.batelli.controller;

public interface BatelliResponseHandler {
    
    public void onPairFinished(boolean success);
    
    public void onDeviceTime(boolean success);
    
    public void onUpdateUserProfile(boolean success);

    public void onUploadWorkout(boolean success);

    public void onDeviceInfo(boolean success);

    public void onGetAvailableSpacePercentForActivityTracker(int percent);

    public void onGetAvailableSpacePercentForSessions(int percent);

    public void onEndSyncAcknowledged(boolean success);

    public void didFinishControlCommand(boolean success);

    public void didInitiateScreen(boolean success);

    public void didUpdateInstantMetrics(boolean success);

    public void didUpdateSummaryMetrics(boolean success);

    public void didUpdateSensorReading(BatelliSensorReadings sensorReading);

    /**
     * Sessions arrive together as one array, while each call of didFinishActivityRecordDownload
     * carries a single BatelliActivityRecord.
     */
    public void didFinishAllSessionDownload(BatelliSession[] batelliSessionList);

    public void didFinishActivityRecordDownload(BatelliActivityRecord activityRecord);

    public void didFinishAllSessionDelete(boolean success);

    public void didFinishActivityRecordsDelete(boolean success);

    /**
     * Takes the enum forms; BatelliError.convertFromInt and BatelliDeviceState.convertFromInt
     * produce them from raw ints and fall back to their Unknown constants.
     */
    public void didReceiveError(BatelliError error, BatelliDeviceState device_state);

    public void didGetEventNotification(int event);

    public void didReceiveCalibrationFactor (boolean success, float factor);
    
    /**
     * Reports the progress of a sync session with the Batelli.
     *
     * @param progress - sync progress
     */
    public void didUpdateSyncProgress(float progress);
}
