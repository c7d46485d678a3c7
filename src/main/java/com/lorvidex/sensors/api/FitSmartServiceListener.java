/*
 * Callback interface the app sets on FitSmartService. Operations reach it through
 * getFitSmartServiceListener to report sync state, errors, pairing, the calibration factor,
 * firmware progress and result, and the end of a workout upload.
 */
package com.lorvidex.sensors.api;

import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceDualModeEvent;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceInfo;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;

public interface FitSmartServiceListener
{
    /**
     * Receives the numeric codes the operations use. 415 comes from a failed device time, workout
     * upload or calibration write, and 418 from a failed firmware update.
     */
    void onFitSmartError(int error);

    /**
     * Receives a FitSmartState value when a phase begins, such as PAIRING or UPLOADING_WORKOUTS.
     */
    void onSyncStateChanged(@FitSmartState int state);

    void onPaired(boolean success);

    void onSyncEnded();

    void onDeviceInfo(BatelliDeviceInfo deviceInfo);

    void onGetAvailableSpacePercentForSessions(int sessionsPercentage);

    void onGetAvailableSpacePercentForActivityTracker(int activityRecordsPercentage);

    void onSessionsDeleted();

    void onActivityRecordsDeleted();

    void onFirmwareUpdateFinish(boolean result);

    void onFirmwareUpdateProgress(float progress);

    void onWorkoutUploadFinished();

    /**
     * Receives 1.0 in place of a reading that the device flags as invalid.
     */
    void onCalibrationFactor(float calibrationFactor);

    void onSessionsDownloaded(FitSmartHandle handle, BatelliSession[] batelliSessions);

    void onActivityRecordsDownloaded(FitSmartHandle handle, BatelliActivityRecord batelliActivityRecord);

    void onDualModeSensorReading(FitSmartHandle handle, BatelliSensorReadings batelliSensorReadings);

    void onDualModeEvent(FitSmartHandle handle, BatelliDeviceDualModeEvent batelliDeviceDualModeEvent);
}
