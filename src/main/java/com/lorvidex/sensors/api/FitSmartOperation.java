/*
 * Base class for FitSmart operations that run over a Bluetooth LE GATT connection and talk to the
 * device through a BatelliController. GATT write, read and notification callbacks pass the raw
 * bytes and the characteristic UUID string to that controller. The controller answers through the
 * BatelliResponseHandler methods, which here only log, so each subclass overrides just the replies
 * it waits for. doExecute registers the operation and the GATT handle with the service's
 * FitSmartController, and onOperationFinished tells that controller the operation is over.
 * Subclasses end with done, announce phases through setFitSmartState, report failures through
 * setFitSmartError or onError, and guard each step with checkCancelled.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceState;
import com.lorvidex.micoach.batelli.controller.BatelliError;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
abstract class FitSmartOperation extends BTLEOperation implements BatelliResponseHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartOperation.class);

    /**
     * The controller and listener are looked up through this service on every call. An operation
     * therefore sees a controller that FitSmartService.start created or that stop cleared to null.
     */
    private final FitSmartService fitSmartService;

    public FitSmartOperation(@NonNull FitSmartService fitSmartService)
    {
        this.fitSmartService = fitSmartService;
    }

    @Override
    public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // A failed write ends the operation through onError(404), and the written value never
        // reaches the controller.
        if (status != BluetoothGatt.GATT_SUCCESS)
        {
            onError(404);
        }
        else
        {
            // A canceled operation calls done(0, 999) instead of passing the value on.
            // checkCancelled uses the same pair.
            if (isCanceled())
            {
                done(0, 999);
            }
            else
            {
                final BatelliController batelliController = getBatelliController();

                // This is null when the service holds no FitSmartController, for example after
                // FitSmartService.stop, and the callback is then dropped.
                if (batelliController != null)
                {
                    batelliController.didWriteCharacteristics(characteristic.getValue(), characteristic.getUuid().toString());
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(Gatt gatt, UUID serviceUUID, UUID characteristicUUID, byte[] value)
    {
        // Notifications reach the controller even when the operation is canceled. Here
        // cancellation only adds a log line and does not call done, unlike the write and read
        // callbacks.
        final BatelliController batelliController = getBatelliController();

        if(batelliController != null)
        {
            batelliController.didUpdateCharacteristics(value, characteristicUUID.toString());
        }

        if (isCanceled())
        {
            LOGGER.debug("onCharacteristicChanged cancelled, ignoring.");
        }
    }

    @Override
    public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // This mirrors onCharacteristicWrite, but a successful read goes to
        // didUpdateCharacteristics, the same entry point a notification uses.
        if (status != BluetoothGatt.GATT_SUCCESS)
        {
            onError(404);
        }
        else
        {
            if (isCanceled())
            {
                done(0, 999);
            }
            else
            {
                final BatelliController batelliController = getBatelliController();

                if (batelliController != null)
                {
                    batelliController.didUpdateCharacteristics(characteristic.getValue(), characteristic.getUuid().toString());
                }
            }
        }
    }

    protected FitSmartServiceListener getFitSmartServiceListener()
    {
        return fitSmartService.getFitSmartServiceListener();
    }

    /**
     * Calls done with 257 as the result and the given code as the failure reason. The GATT
     * callbacks pass 404. No listener is told.
     */
    protected void onError(int fitSmartError)
    {
        done(257, fitSmartError);
    }

    protected void setFitSmartError(int error)
    {
        setFitSmartError(error, true);
    }

    /**
     * done() runs before the listener is told, so the operation has already ended whatever the
     * listener does. With report set to false it ends silently, and a null listener is skipped.
     */
    protected void setFitSmartError(int error, boolean report)
    {
        done();

        final FitSmartServiceListener listener = getFitSmartServiceListener();

        if (report && listener != null)
        {
            listener.onFitSmartError(error);
        }
    }

    /**
     * Only notifies the listener. The state is not stored anywhere in this class.
     */
    protected void setFitSmartState(@FitSmartState int syncState)
    {
        final FitSmartServiceListener listener = getFitSmartServiceListener();

        if (listener != null)
        {
            listener.onSyncStateChanged(syncState);
        }
    }

    protected FitSmartController getFitSmartController()
    {
        return fitSmartService.getFitSmartController();
    }

    protected BatelliController getBatelliController()
    {
        final FitSmartController fitSmartController = getFitSmartController();
        return fitSmartController != null ? fitSmartController.getBatelliController() : null;
    }

    /**
     * Posts r to the controller's Handler, so it runs later rather than inside the current
     * callback. Unlike getBatelliController there is no null check, so a FitSmartController must
     * exist when this is called.
     */
    protected void executeFitSmartOperation(Runnable r)
    {
        getFitSmartController().getHandler().post(r);
    }

    protected void executeFitSmartOperationDelayed(Runnable r, long delay)
    {
        getFitSmartController().getHandler().postDelayed(r, delay);
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        // Registering this operation as current and storing the GATT handle must come before any
        // command is sent, which is why each subclass calls super.doExecute first. Without a
        // controller this only logs.
        final FitSmartController fitSmartController = getFitSmartController();

        if (fitSmartController != null)
        {
            getFitSmartController().setCurrentFitSmartOperation(this);
            getFitSmartController().setGatt(gatt);
        }
        else
        {
            LOGGER.debug("cannot execute operation. fitSmartController is NULL.");
        }
    }

    @Override
    public void onOperationFinished(int result, int failureReason)
    {
        // The base class handling runs first, and only then is the controller told that this
        // operation has ended.
        super.onOperationFinished(result, failureReason);

        final FitSmartController fitSmartController = getFitSmartController();

        if (fitSmartController != null)
        {
            fitSmartController.fitSmartOperationFinished(this);
        }
        else
        {
            LOGGER.debug("cannot finish operation. fitSmartController is NULL.");
        }
    }

    /**
     * The response handlers from here on only log. A subclass overrides the reply that completes
     * its own operation.
     */
    @Override
    public void onDeviceTime(boolean success)
    {
        LOGGER.debug("onDeviceTime: {}", success);
    }

    @Override
    public void onGetAvailableSpacePercentForSessions(int sessionsPercentage)
    {
        LOGGER.debug("onGetAvailableSpacePercentForSessions: {}", sessionsPercentage);
    }

    @Override
    public void onGetAvailableSpacePercentForActivityTracker(int activityRecordsPercentage)
    {
        LOGGER.debug("onGetAvailableSpacePercentForActivityTracker: {}", activityRecordsPercentage);
    }

    @Override
    public void onUpdateUserProfile(boolean success)
    {
        LOGGER.debug("onUpdateUserProfile: {}", success);
    }

    @Override
    public void onUploadWorkout(boolean success)
    {
        LOGGER.debug("onUploadWorkout: {}", success);
    }

    @Override
    public void didFinishAllSessionDownload(BatelliSession[] sessions)
    {
        LOGGER.debug("didFinishAllSessionDownload: {}", sessions);
    }

    @Override
    public void didFinishAllSessionDelete(boolean success)
    {
        LOGGER.debug("didFinishAllSessionDelete: {}", success);
    }

    @Override
    public void didFinishActivityRecordDownload(BatelliActivityRecord activityRecord)
    {
        LOGGER.debug("didFinishActivityRecordDownload: {}", activityRecord);
    }

    @Override
    public void didFinishActivityRecordsDelete(boolean success)
    {
        LOGGER.debug("didFinishActivityRecordsDelete: {}", success);
    }

    @Override
    public void didUpdateSyncProgress(float percentageComplete)
    {
        LOGGER.debug("didUpdateSyncProgress: {}", percentageComplete);
    }

    @Override
    public void onPairFinished(boolean success)
    {
        LOGGER.debug("onPairFinished: {}", success);
    }

    @Override
    public void onDeviceInfo(boolean success)
    {
        LOGGER.debug("onDeviceInfo: {}", success);
    }

    @Override
    public void didUpdateSensorReading(BatelliSensorReadings batelliSensorReadings)
    {

    }

    @Override
    public void didGetEventNotification(int device)
    {
        LOGGER.debug("didGetEventNotification: {}", device);
    }

    @Override
    public void didReceiveCalibrationFactor(boolean valid, float calibrationFactorValue)
    {
        LOGGER.debug("didReceiveCalibrationFactor: {}, value: {}", valid, calibrationFactorValue);
    }

    @Override
    public void didReceiveError(BatelliError batelliError, BatelliDeviceState batelliDeviceState)
    {
        // Logged at error level, but the operation is not ended here.
        LOGGER.error("didReceiveError: {}, state: {}", batelliError.getValue(), batelliDeviceState.getValue());
    }

    @Override
    public void onEndSyncAcknowledged(boolean releaseDevice)
    {
        LOGGER.debug("on end sync ack: {}", releaseDevice);
    }

    @Override
    public void didFinishControlCommand(boolean success)
    {
        LOGGER.debug("didFinishControlCommand: {}", success);
    }

    @Override
    public void didUpdateInstantMetrics(boolean success)
    {
        LOGGER.debug("didUpdateInstantMetrics: {}", success);
    }

    @Override
    public void didUpdateSummaryMetrics(boolean success)
    {
        LOGGER.debug("didUpdateSummaryMetrics: {}", success);
    }

    @Override
    public void didInitiateScreen(boolean success)
    {
        LOGGER.debug("didInitiateScreen: {}", success);
    }

    /**
     * Returns true and calls done(0, 999) when the operation is canceled. Callers wrap a step in
     * if (!checkCancelled()), so nothing more runs after a cancel.
     */
    protected boolean checkCancelled()
    {
        boolean cancelled = isCanceled();

        if (cancelled)
        {
            done(0, 999);
        }

        return cancelled;
    }
}
