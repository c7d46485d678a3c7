/*
 * Connects a FitSmart (Batelli) device to the app's sensor controller framework. startServices
 * obtains a FitSmartService from an SDK sensor built from the app sensor's address and name,
 * registers this object as both its FitSmart listener and its state listener, and starts it for
 * the configured user id, keeping the returned handle. The SDK then calls back into this object.
 * On a successful pairing, the default flow syncs, reads device info and writes the user
 * configuration, and the end of that sync is broadcast as pairing success. Errors and failed
 * pairings are broadcast as an error followed by a pairing failure, and outgoing data is handed to
 * the subclass through sendToBatelli.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliUserConfigConverter;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceDualModeEvent;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceInfo;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.sensors.api.FitSmartHandle;
import com.lorvidex.sensors.api.FitSmartService;
import com.lorvidex.sensors.api.FitSmartServiceListener;
import com.lorvidex.sensors.api.FitSmartState;
import com.lorvidex.sensors.api.Sensor;
import com.lorvidex.sensors.api.SensorFactory;
import com.lorvidex.sensors.api.SensorService;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract controller for FitSmart (Batelli) devices.
 */

public abstract class GoogleLEBatelliAbstractController extends GoogleLEAbstractController implements
        FitSmartServiceListener {
    /**
     * The logger is keyed by the simple class name rather than the fully qualified name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLEBatelliAbstractController.class
            .getSimpleName());

    private final TimeProvider timeProvider;

    /**
     * Source of the user configuration. It is read twice: for the user id when the service starts,
     * and again when the configuration is written to the device after pairing.
     */
    protected BatelliDataProvider batelliDataProvider;

    /**
     * Handle returned by FitSmartService.start. It is null until startServices has run, and both
     * onPaired and subclasses send their device commands through it.
     */
    protected FitSmartHandle fitSmartHandle;

    /**
     * The active SDK service. A fresh one is obtained on every startServices and the reference is
     * set to null by clearService, so it is null whenever no service is running.
     */
    private FitSmartService fitSmartService;

    private DeviceInfoData deviceInfo;

    /**
     * SDK-side sensor, a different Sensor type from the app-level one passed to the constructor.
     * It is created once and used each time a FitSmartService is obtained.
     */
    private Sensor sensor;

    public GoogleLEBatelliAbstractController(Context context, com.lorvidex.micoach.sensors.sensor.Sensor sensor,
            UUID broadcastStreamUUID, ProvidedService broadcastService, BluetoothAdapter bluetoothAdapter,
            SensorServiceBroadcaster broadcaster, TimeProvider timeProvider,
            BatelliDataProvider batelliDataProvider, SensorDatabase sensorDatabase) {
        super(context, sensor, broadcastStreamUUID, broadcastService, bluetoothAdapter, broadcaster, sensorDatabase);
        this.batelliDataProvider = batelliDataProvider;
        this.timeProvider = timeProvider;
        deviceInfo = new DeviceInfoData();
        // Only the address and name of the app sensor are carried over to the SDK sensor.
        this.sensor = SensorFactory.createSensor(sensor.getAddress(), sensor.getName());
    }

    /** {@inheritDoc} */
    @Override
    public void startServices() {
        LOGGER.debug("*****startServices");
        // This must run before start below, because it is what makes fitSmartService non-null.
        prepareFitSmartService();

        BatelliUserConfig userConfiguration = batelliDataProvider.getUserConfiguration();
        // The numeric user id is passed as a decimal string. The handle kept here is the one later
        // used by onPaired and by subclasses.
        fitSmartHandle = fitSmartService.start(String.valueOf(userConfiguration.getUserId()));
    }

    @Override
    public void sendData(ProvidedService serviceType, Parcelable data) {
        // Every payload is forwarded unchanged to the subclass, which decides what to do with each
        // service type.
        sendToBatelli(serviceType, data);
    }

    /** {@inheritDoc} */
    @Override
    public void stopServices(boolean shouldClearService) {
        LOGGER.debug("*****stopServices");
        // The null check covers a stop that arrives before any start, or after an earlier stop has
        // already cleared the service.
        if (fitSmartService != null) {
            fitSmartService.stop();
        }
        // shouldClearService is not consulted here. Listeners are always detached and the service
        // reference is always dropped.
        clearService();
    }

    /** {@inheritDoc} */
    @Override
    public void sensorServiceStateChanged(SensorService sensorService, int newState) {
        super.sensorServiceStateChanged(sensorService, newState);
        LOGGER.debug("*****sensorServiceStateChanged {}", newState);
        switch (newState) {
            default:
                return;
        }
    }

    /**
     * Updates the sensorService.
     */
    private void prepareFitSmartService() {
        // Any previous service is detached first, so a stale instance can no longer call back into
        // this controller.
        clearService();

        fitSmartService = sensor.obtainService(getContext(), FitSmartService.class);
        // This controller receives both FitSmart events and service state changes from the same
        // service.
        fitSmartService.setFitSmartServiceListener(this);
        fitSmartService.setSensorServiceStateListener(this);
    }

    /**
     * Both listeners are removed before the reference is dropped. Because of the null check, the
     * method can be called repeatedly, including when no service exists.
     */
    private void clearService() {
        if (fitSmartService != null) {
            fitSmartService.setSensorServiceStateListener(null);
            fitSmartService.setFitSmartServiceListener(null);
        }

        fitSmartService = null;
    }

    /**
     * Broadcasts error with pairing state if any of errors happened.
     * 
     * @param errorCode
     *            error code of error occurred
     */
    private void onError(int errorCode) {
        // Two broadcasts go out in order: the error code under BATELLI_ERROR, then a failed
        // PAIRING result. Pairing listeners therefore see the failure even if they do not handle
        // errors.
        ErrorData errorData = new ErrorData();
        errorData.setErrorCode(errorCode);
        getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_ERROR, getSensor(), errorData);
        getBroadcaster().broadcastSensorData(ProvidedService.PAIRING, getSensor(), BatelliData.failed());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSyncStateChanged(@FitSmartState int syncState) {
        LOGGER.debug("*****onSyncStateChanged {}", syncState);
        switch (syncState) {
            // A sync state of 11 stops the services without clearing them. Every other state is
            // only logged here, and subclasses add their own cases after calling this method.
            case 11:
                stopServices(false);
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFitSmartError(int errorCode) {
        LOGGER.debug("*****onFitSmartError {}", errorCode);
        // An error code of 0 is not reported; any other code is broadcast through onError.
        if (errorCode != 0) {
            onError(errorCode);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPaired(boolean success) {
        LOGGER.debug("*****onPaired: {}", success);
        if (success) {
            // On success the handle is sent startSync, getDeviceInfo, writeUserConfiguration and
            // endSync, in that order. The replies arrive later through onDeviceInfo and
            // onSyncEnded.
            onSensorStarted();
            fitSmartHandle.startSync();
            fitSmartHandle.getDeviceInfo();
            fitSmartHandle.writeUserConfiguration(BatelliUserConfigConverter.convertTosyncable(batelliDataProvider
                    .getUserConfiguration()));
            fitSmartHandle.endSync();
        } else {
            // A failed pairing is reported as error code 411, followed by a pairing failure.
            onError(411);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeviceInfo(BatelliDeviceInfo deviceInfo) {
        // The parameter shadows the deviceInfo field, so the values go onto the app sensor, not
        // into the field. A null info leaves the serial number and firmware version as they were.
        if (deviceInfo != null) {
            getSensor().setSerialNumber(deviceInfo.getSerialNumber());
            getSensor().setFirmwareVersion(deviceInfo.getFirmwareRevision());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionsDownloaded(FitSmartHandle handle, BatelliSession[] sessions) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityRecordsDownloaded(FitSmartHandle handle, BatelliActivityRecord activityRecord) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSyncEnded() {
        LOGGER.debug("*****onSyncEnded");
        // Pairing success is broadcast only here, after the sync started in onPaired has ended.
        getBroadcaster().broadcastSensorData(ProvidedService.PAIRING, getSensor(), BatelliData.success());
    }

    /**
     * Both dual-mode callbacks do nothing in this class; the dual-mode subclass overrides them.
     */
    @Override
    public void onDualModeEvent(FitSmartHandle handle, BatelliDeviceDualModeEvent event) {}

    @Override
    public void onDualModeSensorReading(FitSmartHandle handle, BatelliSensorReadings readings) {}

    /**
     * Subclasses translate each ProvidedService type and its payload into FitSmartHandle commands.
     */
    protected abstract void sendToBatelli(ProvidedService serviceType, Parcelable data);

    /**
     * This storage callback and the deletion, upload, firmware and calibration callbacks after it
     * have no effect here.
     */
    @Override
    public void onGetAvailableSpacePercentForActivityTracker(int value) {

    }

    @Override
    public void onGetAvailableSpacePercentForSessions(int value) {

    }

    @Override
    public void onSessionsDeleted() {

    }

    @Override
    public void onActivityRecordsDeleted() {

    }

    @Override
    public void onWorkoutUploadFinished() {

    }

    @Override
    public void onFirmwareUpdateFinish(boolean success) {
    }

    @Override
    public void onFirmwareUpdateProgress(float progress) {

    }

    @Override
    public void onCalibrationFactor(float calibrationFactor) {

    }
}
