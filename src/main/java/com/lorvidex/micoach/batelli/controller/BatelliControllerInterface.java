/*
 * Declares the operations of a Batelli controller: device time and configuration, workout upload,
 * a dual mode driven by scene calls, session and activity record download and delete, sync,
 * firmware update and calibration. Most request methods return void. BatelliResponseHandler, set
 * through setBatelliResponseHandler, declares callbacks whose names pair with many of them, such
 * as onDeviceTime and onGetAvailableSpacePercentForSessions. A second group takes data coming in:
 * raw bytes keyed by a characteristic UUID string, and the did… status methods.
 */
package com.lorvidex.micoach.batelli.controller;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public interface BatelliControllerInterface {

    /*Via this method the BTLE Communication Layer notifies*/
    public void setBtleCommunicatonListener(BTLECommunicationListener btleComListener);
    
    /* Public ADI interface methods */
    public void setBatelliLogger(BatelliControllerLoggingInterface logger);
    
    /**
     * Takes the BatelliResponseHandler, whose callback names pair with requests here, such as
     * uploadWorkout with onUploadWorkout and downloadAllSession with didFinishAllSessionDownload.
     */
    public void setBatelliResponseHandler(BatelliResponseHandler responseHandler);

    /**
     * Unlike getDeviceInfo, which is void, this returns a BatelliDeviceInfo directly.
     */
    public BatelliDeviceInfo getBatelliDeviceInfo();
    
    /**
     * Returns void despite its name, so no Date comes back from this call; the handler declares
     * onDeviceTime with only a success flag.
     */
    public void getDeviceTime();

    public void setDeviceTime(Date dateAndTime);

    public void writeUserConfiguration(BatelliUserConfiguration configuration);

    public void sendTestCommand(BatelliController.testCommand command);

    public void sendTestCommandUnlockCode();

    /**
     * uploadWorkout and uploadWorkoutWithUSDates take the same BatelliWorkout, and the handler
     * declares a single onUploadWorkout callback for both.
     */
    public void uploadWorkout(BatelliWorkout workout);
    public void uploadWorkoutWithUSDates (BatelliWorkout workout);

    public void startDualMode();

    public void startDualModeAssessment();

    public void startDualModeForCoachedWorkout();

    public void startDualModeForStrengthAndFlexWorkout();

    public void endDualMode();

    public boolean isInDualMode();
    
    /**
     * Both dual mode update methods take a whole BatelliSensorReadings; the did… methods below
     * carry matching success flags.
     */
    public void dualModeUpdateInstantMetrics(BatelliSensorReadings sensorData);
    
    public void dualModeUpdateSummaryMetrics(BatelliSensorReadings sensorData);

    /**
     * These four did… methods repeat signatures that BatelliResponseHandler also declares.
     */
    public void didInitiateScreen(boolean success);

    public void didUpdateInstantMetrics(boolean success);

    public void didUpdateSummaryMetrics(boolean success);

    public void didUpdateSensorReading(BatelliSensorReadings sensorReading);

    public void dualModeReady();

    public void dualModeStartWorkout();

    public void dualModeStopWorkout();

    public void dualModePauseWorkout();

    public void dualModeResumeWorkout();

    public void dualModeDisplayHeartRateFound();

    public void dualModeDisplayHeartRateLost();

    /**
     * Each scene method takes a BatelliDualModeSceneZoneColor; the ZoneChange variants add an int
     * rate, and dualModeSceneAWZone adds speed and heart rate deltas.
     */
    public void dualModeSceneSpeedUp(BatelliDualModeSceneZoneColor zone);

    public void dualModeSceneSlowDown(BatelliDualModeSceneZoneColor zone);

    public void dualModeSceneKeepUp(BatelliDualModeSceneZoneColor zone);

    public void dualModeSceneZoneChangeUp(BatelliDualModeSceneZoneColor zone, int rate);

    public void dualModeSceneZoneChangeDown(BatelliDualModeSceneZoneColor zone, int rate);

    public void dualModeSceneZoneChangeKeepUp(BatelliDualModeSceneZoneColor zone, int rate);

    public void dualModeSceneAWEndCountdown();

    public void dualModeSceneAWZoneUp(BatelliDualModeSceneZoneColor zone);

    public void dualModeSceneAWZoneDown(BatelliDualModeSceneZoneColor zone);

    public void dualModeSceneAWZone(BatelliDualModeSceneZoneColor zone, int delta_speed, int delta_hr);

    public void dualModeSceneAWZoneUpVibra(BatelliDualModeSceneZoneColor zone);

    /**
     * Split and auto-lap scenes pass time as separate minutes and seconds, or distance as separate
     * km and m, each with a bin int.
     */
    public void dualModeSceneSplitTime(int min, int sec, int bin);

    public void dualModeSceneSplitDistance(int km, int m, int bin);

    public void dualModeSceneAutoLapTime(int min, int sec, int bin);

    public void dualModeSceneAutoLapDistance(int km, int m, int bin);

    public boolean shouldUpdateToFirmwareWithVersion(String version);

    /**
     * Void; the handler declares the matching onGetAvailableSpacePercent… callbacks, each with an
     * int percent.
     */
    public void getAvailableSpacePercentForSessions();
    
    public void getAvailableSpacePercentForActivityTracker();

    // Session related API
    public void downloadAllSession();

    /**
     * Activity records can be filtered by a serial range of longs or by a Date range;
     * downloadActivityRecords takes no filter.
     */
    public void downloadActivityRecordsWithSizeFilter(long startSerial, long endSerial);
    public void downloadActivityRecordsWithTimeFilter(Date startDate, Date endDate);
    
    public void downloadActivityRecords();
    public void deleteAllSession();
    public void deleteActivityRecords();

    public void rebootBatelli();

    public void reset();
    public void startSync();
    public void endSync();
    public void onEndSyncAcknowledged(boolean success);
    public String[] getCharacteristicsForNotification();
    /**
     * Raw bytes arrive with the UUID as a String, the same kind of value that
     * getCharacteristicsForNotification and getRequiredCharacteristics return in arrays.
     */
    public void didUpdateCharacteristics(byte[] data, String characteristicUUID);
    public void didWriteCharacteristics( byte[] data, String characteristicUUID);
    public void testUpdateCharacteristics(byte[] data, String characteristicUUID);
    public void connectWithUserId(String userId);
    public boolean isPairedForTheFirstTime();
    public void getDeviceInfo();
    /**
     * Reads firmware from the given stream and may throw IOException; the listener is passed per
     * call rather than going through the response handler.
     */
    public void updateFirmware(InputStream is, BatelliFirmwareUpdateListener updateListener)  throws IOException;
    public String[] getRequiredCharacteristics();
    public boolean wasTimeFormat12HBeforePairing();
    public void didFinishControlCommand(boolean success);
    /**
     * Takes raw ints; the convertFromInt methods of BatelliError and BatelliDeviceState map such
     * ints to the enum types that BatelliResponseHandler.didReceiveError takes.
     */
    public void didReceiveError(int error, int device_state);
    public void didGetEventNotification(int event);
    public void readCalibrationFactor();
    public void writeCalibrationFactor(float factor, BatelliWriteCalibrationFactorListener listener);
    public Date getBatelliLastSetTime();
}
