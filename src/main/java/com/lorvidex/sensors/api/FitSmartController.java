/*
 * Bridges the FitSmart API to a BatelliController: each public command wraps a device operation
 * and hands it to the service's peer through execute, which first starts pairing when pairing is
 * pending and not yet done. The Batelli controller's characteristic writes and reads are posted to
 * a QueuedGattControl built around the current Gatt, and incoming characteristic changes are fed
 * back to it. Controller responses arrive in FitSmartResponseHandler and go to whichever
 * FitSmartOperation is current. Sensor readings, events and errors also go to the service
 * listener. The paired, shouldPair, rebootInProgress and lastError fields carry pairing state
 * between these paths.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lorvidex.micoach.batelli.controller.BTLECommunicationListener;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliControllerLoggingInterface;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceDualModeEvent;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceState;
import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;
import com.lorvidex.micoach.batelli.controller.BatelliError;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration;
import com.lorvidex.micoach.batelli.controller.BatelliWorkout;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartController implements BTLECommunicationListener, BatelliControllerLoggingInterface, FitSmartHandle {

  private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartController.class);

  private final FitSmartService fitSmartService;

  /**
   * Replaced by a fresh instance on every pair() and set to null by stop(), so callers reaching it
   * through getBatelliController must expect null after an error or stop.
   */
  private BatelliController batelliController;

  /**
   * Mapped code of the most recent device error, reset to 0 by a successful pairing;
   * didReceiveError compares against it to decide whether to pair again.
   */
  private int lastError;

  /**
   * Set when the service drops or a new error code arrives; the next execute or serviceReady(true)
   * then runs pair() first.
   */
  private boolean shouldPair;

  private boolean paired;

  private String userId;

  private Gatt gatt;

  /**
   * Operation that receives the response handler's callbacks; while it is set, incoming
   * characteristic changes are not passed to the Batelli controller.
   */
  private FitSmartOperation currentFitSmartOperation;

  /**
   * Set by rebootDevice so that serviceReady(true) re-pairs directly instead of going through the
   * shouldPair check.
   */
  private boolean rebootInProgress;

  private final Handler handler;

  private QueuedGattControl internalGattControl;

  /**
   * Every Cancellable returned by execute, including the metric updates, so cancelAll reaches all
   * of them through this list.
   */
  private LinkedList<Cancellable> ops = new LinkedList<Cancellable>();

  /**
   * Only the pending instant-metric update is kept here, so a newer update can cancel the older
   * one before it is sent.
   */
  private LinkedList<Cancellable> instantMetricsOps = new LinkedList<Cancellable>();

  private LinkedList<Cancellable> summaryMetricsOps = new LinkedList<Cancellable>();

  /**
   * The handler is bound to the main looper, whatever thread constructs the controller.
   */
  public FitSmartController(FitSmartService fitSmartService) {
    this.fitSmartService = fitSmartService;
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void writeCharacteristics(String characteristicsUUID, byte[] value) {
    writeCharacteristic(characteristicsUUID, value);
  }

  @Override
  public void writeCharacteristicsWithoutResponse(String characteristicsUUID,
    byte[] value) {
    // Posts the same queued write as writeCharacteristics.
    writeCharacteristic(characteristicsUUID, value);

  }

  @Override
  public void logMessageWithTag(String tag, String message) {
    LOGGER.debug("log: {}, {}", tag, message);
  }

  protected Handler getHandler() {
    return handler;
  }

  protected void setCurrentFitSmartOperation(FitSmartOperation currentFitSmartOperation) {
    this.currentFitSmartOperation = currentFitSmartOperation;
  }

  /**
   * Clears the current operation only if the finishing one is still current, so a late finish from
   * an older operation cannot clear a newer one.
   */
  protected void fitSmartOperationFinished(FitSmartOperation fitSmartOperation) {
    if (currentFitSmartOperation != null && currentFitSmartOperation.equals(fitSmartOperation)) {
      setCurrentFitSmartOperation(null);
    }
  }

  public BatelliController getBatelliController() {
    return batelliController;
  }

  public void setGatt(Gatt gatt) {
    // Rebuilds the queue only for a different Gatt or when none exists, so repeated calls with the
    // same Gatt keep the pending queue.
    if (this.gatt != gatt || internalGattControl == null) {
      destroyGatt();
      this.gatt = gatt;
      internalGattControl = new QueuedGattControl();
      internalGattControl.init(gatt, new GattControlListener() {

        @Override
        public void onGattControlChanged(GattControl gattControl) {
        }
      });
    }
  }

  public void onCharacteristicChanged(UUID serviceUUID, UUID characteristicsUUID, byte[] value) {
    // Notifications are dropped while an operation is current or after stop() has cleared the
    // controller.
    if (currentFitSmartOperation == null && batelliController != null) {
      batelliController.didUpdateCharacteristics(value, characteristicsUUID.toString());
    }
  }

  public void stop() {
    // Pending operations are cancelled before the controller is reset and dropped; paired is
    // cleared so the next command must pair again.
    cancelAll();
    if (batelliController != null) {
      batelliController.reset();
    }
    batelliController = null;
    destroyGatt();
    paired = false;
    rebootInProgress = false;
  }

  /**
   * Cancel pending operations and end synchronizing
   */
  @Override
  public void cancelSync() {
    cancelAll();
    endSync();
  }

  private void initBatelliController() {
    // The previous controller is reset before it is replaced, so its state does not outlive a new
    // pairing.
    if (batelliController != null) {
      batelliController.reset();
    }
    batelliController = new BatelliController();
    batelliController.setBtleCommunicatonListener(this);
    batelliController.setBatelliLogger(this);
    batelliController.setBatelliResponseHandler(new FitSmartResponseHandler());
  }

  private void destroyGatt() {
    // The control is destroyed only when its queue is empty, but the references are cleared either
    // way, so later writes need a new setGatt call.
    if (internalGattControl != null && internalGattControl.isEmpty()) {
      internalGattControl.destroy();
    }
    internalGattControl = null;
    gatt = null;
  }

  /**
   * start synchronizing
   */
  @Override
  public void startSync() {
    // Both operations are submitted in this order: the sync start first, then the device time.
    execute(new FitSmartStartSyncOperation(fitSmartService));
    execute(new FitSmartSetDeviceTimeOperation(fitSmartService));
  }

  /**
   * end synchronizing
   */
  @Override
  public void endSync() {
    execute(new FitSmartEndSyncOperation(fitSmartService));
  }

  /**
   * download all sessions
   */
  @Override
  public void downloadAllSessions() {
    execute(new FitSmartDownloadAllSessionOperation(fitSmartService));
  }

  /**
   * delete all sessions
   */
  @Override
  public void deleteAllSessions() {
    execute(new FitSmartDeleteAllSessionOperation(fitSmartService));
  }

  /**
   * download activity records
   */
  @Override
  public void downloadActivityRecords() {
    execute(new FitSmartDownloadActivityRecordsOperation(fitSmartService));
  }

  /**
   * delete all activity records
   */
  @Override
  public void deleteAllActivityRecords() {
    execute(new FitSmartDeleteActivityRecordsOperation(fitSmartService));
  }

  /**
   * upload template workouts
   */
  @Override
  public void uploadTemplateWorkouts(List<BatelliWorkout> templateWorkouts) {
    execute(new FitSmartUploadWorkoutsOperation(templateWorkouts, fitSmartService));
  }

  @Override
  public void writeUserConfiguration(BatelliUserConfiguration userConfiguration) {
    execute(new FitSmartWriteUserConfigurationOperation(userConfiguration, fitSmartService));
  }

  @Override
  public void writeCalibrationFactor(float calibrationFactor) {
    execute(new FitSmartWriteCalibrationFactorOperation(calibrationFactor, fitSmartService));
  }

  @Override
  public void readCalibrationFactor() {
    execute(new FitSmartReadCalibrationFactorOperation(fitSmartService));
  }

  @Override
  public void startDualMode(FitSmartDualModeWorkoutType type) {
    execute(new FitSmartDualModeStartOperation(type, fitSmartService));
  }

  @Override
  public void dualModeReady() {
    execute(new FitSmartDualModeReadyOperation(fitSmartService));
  }

  @Override
  public void startWorkout() {
    execute(new FitSmartDualModeStartWorkoutOperation(fitSmartService));
  }

  @Override
  public void pauseWorkout() {
    execute(new FitSmartDualModePauseOperation(fitSmartService));
  }

  @Override
  public void resumeWorkout() {
    execute(new FitSmartDualModeResumeOperation(fitSmartService));
  }

  @Override
  public void endWorkout() {
    execute(new FitSmartDualModeEndWorkoutOperation(fitSmartService));
  }

  @Override
  public void endDualMode() {
    execute(new FitSmartDualModeEndOperation(fitSmartService));
  }

  @Override
  public void startFirmwareUpgrade(InputStream inputStream) {
    execute(new FitSmartUpgradeFirmwareOperation(fitSmartService, inputStream));
  }

  @Override
  public void updateDualModeInstantMetrics(BatelliSensorReadings sensorReadings) {
    // Cancels any earlier instant-metric update still pending, so at most one is outstanding and
    // the newest readings win.
    cleanupInstantMetrics();
    Cancellable op = execute(new FitSmartDualModeUpdateInstantMetricsOperation(sensorReadings,
        fitSmartService));
    instantMetricsOps.add(op);
  }

  @Override
  public void updateDualModeSummaryMetrics(BatelliSensorReadings sensorReadings) {
    cleanupSummaryMetrics();
    Cancellable op = execute(new FitSmartDualModeUpdateSummaryMetricsOperation(sensorReadings,
        fitSmartService));
    summaryMetricsOps.add(op);
  }

  private void cleanupInstantMetrics() {
    for (Cancellable op : instantMetricsOps) {
      op.cancel();
    }
    instantMetricsOps.clear();
  }

  private void cleanupSummaryMetrics() {
    for (Cancellable op : summaryMetricsOps) {
      op.cancel();
    }
    summaryMetricsOps.clear();
  }

  @Override
  public void dualModeChangeZoneForAssessmentWorkout(FitSmartDualModeSceneZoneCommandType command,
      BatelliDualModeSceneZoneColor color, int duration, int repCount) {
    // Same zone operation as dualModeChangeZone, but with the rep count passed through and the
    // first flag set to true.
    execute(new FitSmartDualModeZoneOperation(command, color, duration, repCount, true, true,
        fitSmartService));
  }

  @Override
  public void dualModeChangeZone(FitSmartDualModeSceneZoneCommandType command,
      BatelliDualModeSceneZoneColor color, int duration) {
    execute(new FitSmartDualModeZoneOperation(command, color, duration, 0, false, true,
        fitSmartService));
  }

  @Override
  public void dualModeZoneChangeReminder(FitSmartDualModeSceneZoneCommandType command,
      BatelliDualModeSceneZoneColor color) {
    // Reminder form of the zone operation, without duration or rep count; the assessment variant
    // below differs only in the flag.
    execute(new FitSmartDualModeZoneOperation(command, color, false, fitSmartService));
  }

  @Override
  public void dualModeZoneChangeReminderForAssessmentWorkout(
      FitSmartDualModeSceneZoneCommandType command, BatelliDualModeSceneZoneColor color) {
    execute(new FitSmartDualModeZoneOperation(command, color, true, fitSmartService));
  }

  @Override
  public void dualModeSceneSplitTime(int timeMinutes) {
    // Split time and split distance share one operation; the boolean is true for time and false
    // for distance.
    execute(new FitSmartDualModeSplitOperation(timeMinutes, true, fitSmartService));
  }

  @Override
  public void dualModeSceneSplitDistance(int distanceMeters) {
    execute(new FitSmartDualModeSplitOperation(distanceMeters, false, fitSmartService));
  }

  @Override
  public void dualModeAutoLapDistance(int numberOfSplits, int splitDistance, int goalDistance) {
    // The boolean selects distance (false) here and time (true) in dualModeAutoLapTime.
    execute(new FitSmartDualModeAutoLapOperation(numberOfSplits, splitDistance, goalDistance, false,
        fitSmartService));
  }

  @Override
  public void dualModeAutoLapTime(int numberOfSplits, int splitTime, int goalTime) {
    execute(new FitSmartDualModeAutoLapOperation(numberOfSplits, splitTime, goalTime, true,
        fitSmartService));
  }

  @Override
  public void dualModeAssessmentWorkoutEndCountdown() {
    execute(new FitSmartDualModeEndCountDownOperation(fitSmartService));
  }

  @Override
  public void dualModeDisplayHeartRateLost() {
    execute(new FitSmartDualModeDisplayHeartRateOperation(false, fitSmartService));
  }

  @Override
  public void dualModeDisplayHeartRateFound() {
    execute(new FitSmartDualModeDisplayHeartRateOperation(true, fitSmartService));
  }

  @Override
  public void getAvailableSpacePercentForSessions() {
    execute(new FitSmartCheckSessionsSpaceOperation(fitSmartService));
  }

  @Override
  public void getAvailableSpacePercentForActivityTracker() {
    execute(new FitSmartCheckActivityTrackerSpaceOperation(fitSmartService));
  }

  @Override
  public boolean shouldUpdateToFirmwareWithVersion(String version) {
    // Reads through the service's controller, which throws if that controller's BatelliController
    // is null after stop().
    return fitSmartService.getFitSmartController().getBatelliController()
        .shouldUpdateToFirmwareWithVersion(version);
  }

  @Override
  public void rebootDevice() {
    execute(new FitSmartRebootOperation(fitSmartService));
    // Marks the device unpaired so that serviceReady(true) after the reboot re-pairs it.
    rebootInProgress = true;
    paired = false;
  }

  @Override
  public boolean isInDualMode() {
    return fitSmartService.getFitSmartController().getBatelliController().isInDualMode();
  }

  @Override
  public boolean isPairedForTheFirstTime() {
    return fitSmartService.getFitSmartController().getBatelliController().isPairedForTheFirstTime();
  }

  @Override
  public boolean wasTimeFormat12HBeforePairing() {
    return fitSmartService.getFitSmartController().getBatelliController()
        .wasTimeFormat12HBeforePairing();
  }

  @Override
  public void getDeviceInfo() {
    execute(new FitSmartGetDeviceInfoOperation(fitSmartService));
  }

  private void writeCharacteristic(String characteristicsUUID, byte[] value) {
    // Writes always target the FitSmart service UUID; the string from the Batelli controller must
    // be a valid UUID or UUID.fromString throws.
    internalGattControl.post(new GattWriteOperation(FitSmartService.FIT_SMART_SERVICE_UUID,
        UUID.fromString(characteristicsUUID), value));
  }

  @Override
  public void readValueFromCharacteristic(String characteristicsUUID) {
    internalGattControl.post(new GattReadOperation(null, UUID.fromString(characteristicsUUID)));
  }

  private Cancellable execute(BTLEOperation op) {
    LOGGER.debug("execute: {}, paired: {}, should pair: {}", op, paired, shouldPair);
    // The pairing operation is submitted to the peer before op. pair() clears shouldPair before it
    // calls execute, so this check fails on that nested call and does not recurse.
    if (!paired && shouldPair) {
      pair();
    }
    Cancellable cancellable = fitSmartService.getPeer().execute(op);
    ops.add(cancellable);
    return cancellable;
  }

  private void cancelAll() {
    // Metric updates are also in ops and get cancelled here, so their lists only need clearing.
    for (Cancellable op : ops) {
      op.cancel();
    }
    ops.clear();
    instantMetricsOps.clear();
    summaryMetricsOps.clear();
  }

  private void pair() {
    // Example: after an error sets shouldPair, the next command reaches pair(), which builds a new
    // controller, clears the flags, and submits a pair operation for the stored userId.
    initBatelliController();
    shouldPair = false;
    rebootInProgress = false;
    FitSmartPairOperation operation = new FitSmartPairOperation(userId, fitSmartService);
    // While an operation is running on an existing queue, the pair operation jumps to the front of
    // the GATT queue rather than waiting behind it on the peer.
    if (internalGattControl != null && currentFitSmartOperation != null) {
      internalGattControl.postAtFrontOfQueue(operation);
    } else {
      execute(operation);
    }
  }

  /**
   * Every callback is forwarded to the current operation if one exists and is otherwise dropped,
   * apart from the extra listener calls below.
   */
  private class FitSmartResponseHandler implements BatelliResponseHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeviceTime(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onDeviceTime(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGetAvailableSpacePercentForSessions(int percentage) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onGetAvailableSpacePercentForSessions(percentage);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGetAvailableSpacePercentForActivityTracker(int percentage) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onGetAvailableSpacePercentForActivityTracker(percentage);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdateUserProfile(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onUpdateUserProfile(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUploadWorkout(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onUploadWorkout(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didFinishAllSessionDownload(BatelliSession[] sessions) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didFinishAllSessionDownload(sessions);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didFinishAllSessionDelete(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didFinishAllSessionDelete(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didFinishActivityRecordDownload(BatelliActivityRecord record) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didFinishActivityRecordDownload(record);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didFinishActivityRecordsDelete(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didFinishActivityRecordsDelete(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didUpdateSyncProgress(float progress) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didUpdateSyncProgress(progress);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPairFinished(boolean success) {
      LOGGER.debug("on pair finished: {}, currentFitSmartOperation: {}", success,
          currentFitSmartOperation);
      // A failed pairing leaves paired, shouldPair and lastError unchanged and only informs the
      // current operation.
      if (success) {
        lastError = 0;
        paired = true;
        shouldPair = false;
      }
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onPairFinished(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeviceInfo(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onDeviceInfo(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didUpdateSensorReading(BatelliSensorReadings reading) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didUpdateSensorReading(reading);
      }
      // Readings reach the service listener even when no operation is current, so live dual-mode
      // data does not depend on one being queued.
      FitSmartServiceListener fitSmartServiceListener = fitSmartService
          .getFitSmartServiceListener();
      if (fitSmartServiceListener != null) {
        fitSmartServiceListener.onDualModeSensorReading(FitSmartController.this, reading);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didGetEventNotification(int event) {
      LOGGER.debug("didGetEventNotification {}", event);
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didGetEventNotification(event);
      }
      FitSmartServiceListener fitSmartServiceListener = fitSmartService
          .getFitSmartServiceListener();
      if (fitSmartServiceListener != null) {
        // event ids from the device start at 1
        fitSmartServiceListener.onDualModeEvent(FitSmartController.this,
            BatelliDeviceDualModeEvent.values()[event - 1]);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didReceiveCalibrationFactor(boolean success, float factor) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didReceiveCalibrationFactor(success, factor);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didReceiveError(BatelliError error, BatelliDeviceState deviceState) {
      LOGGER.error("didReceiveError: {}, state: {}, currentFitSmartOperation: {}",
          error.getValue(), deviceState.getValue(), currentFitSmartOperation);
      int err;
      // Maps the device error to a numeric code; any error not listed here becomes 416.
      switch (error) {
        case ADIBatelliErrorInvalidPasscode:
          err = 414;
          break;
        case ADIBatelliErrorLowBattery:
          err = 413;
          break;
        case ADIBatelliErrorInvalidDeviceState:
          err = 412;
          break;
        default:
          err = 416;
      }
      if (currentFitSmartOperation != null) {
        // The current operation gets the error before stop() cancels pending operations.
        currentFitSmartOperation.setFitSmartError(err, false);
      }
      // Re-pairing is requested only when the code differs from the last one. For example, a first
      // 414 after a successful pairing (lastError 0) sets shouldPair; a second 414 in a row does
      // not.
      shouldPair = lastError != err;
      lastError = err;
      // stop() drops the Batelli controller and the Gatt queue, so any later command must pair
      // again before it can talk to the device.
      stop();
      FitSmartServiceListener fitSmartServiceListener = fitSmartService
          .getFitSmartServiceListener();
      if (fitSmartServiceListener != null) {
        fitSmartServiceListener.onFitSmartError(lastError);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEndSyncAcknowledged(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.onEndSyncAcknowledged(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didFinishControlCommand(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didFinishControlCommand(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didUpdateInstantMetrics(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didUpdateInstantMetrics(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didUpdateSummaryMetrics(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didUpdateSummaryMetrics(success);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void didInitiateScreen(boolean success) {
      if (currentFitSmartOperation != null) {
        currentFitSmartOperation.didInitiateScreen(success);
      }
    }

  }

  public void setUserId(String userId) {
    // Pairs when no id is stored yet, when the id changes, or when not paired; the same id while
    // paired does nothing.
    if (this.userId == null || !this.userId.equals(userId) || !paired) {
      this.userId = userId;
      pair();
    }
  }

  protected void serviceReady(boolean ready) {
    if (ready) {
      // After a reboot the pair operation is submitted with the existing Batelli controller,
      // without the new instance that pair() would create.
      if (rebootInProgress) {
        execute(new FitSmartPairOperation(userId, fitSmartService));
        rebootInProgress = false;
        shouldPair = false;
      } else if (!paired && shouldPair) {
        pair();
      }
    } else {
      // Losing the service marks the device unpaired and queues a re-pair for when it is ready
      // again.
      shouldPair = true;
      paired = false;
    }
  }

  protected boolean isPaired() {
    return paired;
  }

  protected void destroy() {
    destroyGatt();
  }

}
