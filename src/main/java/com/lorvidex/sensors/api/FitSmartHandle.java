package com.lorvidex.sensors.api;

import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration;
import com.lorvidex.micoach.batelli.controller.BatelliWorkout;

import java.io.InputStream;
import java.util.List;

/**
 * Handle for controlling a connected fit smart device.
 */
public interface FitSmartHandle {

    void uploadTemplateWorkouts(final List<BatelliWorkout> templateWorkouts);

    void startSync();

    void cancelSync();

    void endWorkout();

    void startWorkout();

    void pauseWorkout();

    void resumeWorkout();

    boolean isPairedForTheFirstTime();

    void writeUserConfiguration(final BatelliUserConfiguration userConfiguration);

    void endSync();

    void deleteAllSessions();

    void downloadAllSessions();

    void deleteAllActivityRecords();

    void downloadActivityRecords();

    /**
     * Performs reading of the device info.
     */
    void getDeviceInfo();

    /**
     * Initiates firmware upgrade process.
     * 
     * @param inputStream
     *        Input stream that provides access to the firmware data.
     */
    void startFirmwareUpgrade(final InputStream inputStream);

    /**
     * Checks whether the specified version of software is newer than the
     * current firmware version on the device. Use it to check if we should
     * upgrade the device firmware to the specified one.
     * 
     * @param newSWRevision
     *        Software revision to compare with the version installed on the
     *        device.
     */
    boolean shouldUpdateToFirmwareWithVersion(final String newSWRevision);

    // -----------------------------------------------------------------------
    // DUAL MODE
    // -----------------------------------------------------------------------

    /**
     * Prepares the device for dual mode.
     */
    void dualModeReady();

    /**
     * Begins dual mode without executing any scene.
     * 
     * @param workoutType
     *        Type of the workout that is about to start.
     */
    void startDualMode(final FitSmartDualModeWorkoutType workoutType);

    /**
     * Ends dual mode.
     */
    void endDualMode();

    /**
     * Sends instant metrics to the device.
     * 
     * @param sensorReadings
     */
    void updateDualModeInstantMetrics(final BatelliSensorReadings sensorReadings);

    /**
     * Sends summary metrics to the device.
     * 
     * @param sensorReadings
     */
    void updateDualModeSummaryMetrics(final BatelliSensorReadings sensorReadings);

    void dualModeDisplayHeartRateFound();

    void dualModeDisplayHeartRateLost();

    /**
     * The caller gives only the distance and cannot choose a split count.
     */
    void dualModeSceneSplitDistance(final int distance);

    void dualModeSceneSplitTime(final int seconds);

    /**
     * Unlike the split methods, the caller sets the number of splits.
     */
    void dualModeAutoLapDistance(final int numberOfSplits, final int splitDistance, final int delay);

    void dualModeAutoLapTime(final int numberOfSplits, final int splitTime, final int delay);

    void dualModeChangeZone(final FitSmartDualModeSceneZoneCommandType commandType,
            final BatelliDualModeSceneZoneColor zoneColor, final int durationInSeconds);

    /**
     * Only the assessment variant takes a percentage.
     */
    void dualModeChangeZoneForAssessmentWorkout(final FitSmartDualModeSceneZoneCommandType commandType,
            final BatelliDualModeSceneZoneColor zoneColor, final int durationInSeconds, final int percentage);

    /**
     * Performs a reminder for the current zone.
     * 
     * @param commandType
     * @param zoneColor
     */
    void dualModeZoneChangeReminder(final FitSmartDualModeSceneZoneCommandType commandType,
            final BatelliDualModeSceneZoneColor zoneColor);

    /**
     * Takes no duration or percentage, like the reminder above.
     */
    void dualModeZoneChangeReminderForAssessmentWorkout(final FitSmartDualModeSceneZoneCommandType commandType,
            final BatelliDualModeSceneZoneColor zoneColor);

    void dualModeAssessmentWorkoutEndCountdown();

    /**
     * Returns nothing, so the percentage is not available from this call.
     */
    void getAvailableSpacePercentForSessions();

    boolean wasTimeFormat12HBeforePairing();

    // -----------------------------------------------------------------------
    // CALIBRATION
    // -----------------------------------------------------------------------

    void writeCalibrationFactor(float calibrationfactor);

    /**
     * Returns nothing, so the factor is not available from this call.
     */
    void readCalibrationFactor();

    void rebootDevice();

    /**
     * Queries the device for available storage space as a percentage.
     */
    void getAvailableSpacePercentForActivityTracker();

    /**
     * Checks if the fit smart is in dual mode.
     * 
     * @return True if the fit smart is in dual mode, false otherwise.
     */
    boolean isInDualMode();

}
