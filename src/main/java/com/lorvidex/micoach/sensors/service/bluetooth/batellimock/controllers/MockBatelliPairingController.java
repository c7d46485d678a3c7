/*
 * Drives a scripted pairing run against a mocked Batelli controller and reports the outcome as
 * PAIRING sensor data. The constructor puts a new BatelliController in mock mode, configures it
 * from the data provider and registers this object for its callbacks. pair() starts a chain in
 * which each successful callback posts the next command one second later on a Handler: connect,
 * then start sync plus device time, then user configuration, then calibration factor, then end
 * sync. A false result at any link broadcasts failure and ends the chain, and stop() cancels
 * pending posts and releases the mock.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers;

import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliUserConfigConverter;
import com.lorvidex.micoach.batelli.controller.BTLECommunicationListener;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceState;
import com.lorvidex.micoach.batelli.controller.BatelliError;
import com.lorvidex.micoach.batelli.controller.BatelliMockConfiguration;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.bluetooth.batellimock.MockBatelliConfig;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the controller's transport listener, its response handler and the calibration listener
 * passed to writeCalibrationFactor, so every callback of a run lands here; subclasses reuse the
 * plumbing through the protected accessors and post helpers.
 */
public class MockBatelliPairingController implements
                BTLECommunicationListener,
                BatelliResponseHandler,
                BatelliWriteCalibrationFactorListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MockBatelliPairingController.class);
    private final BatelliDataProvider batelliDataProvider;
    private final Sensor sensor;
    private final SensorServiceBroadcaster broadcaster;
    private final BatelliController controller;
    /**
     * Built with the no-argument Android constructor, so it binds to the Looper of the
     * constructing thread and every posted step runs on that thread; constructing on a thread
     * without a Looper fails.
     */
    private final Handler handler;

    public MockBatelliPairingController(BatelliDataProvider provider, Sensor sensor,
        SensorServiceBroadcaster broadcaster) {
        this.batelliDataProvider = provider;
        this.sensor = sensor;
        this.broadcaster = broadcaster;
        this.controller = new BatelliController();

        // Mock mode and its configuration are set before this object is registered as listener and
        // response handler.
        initMock();

        controller.setBtleCommunicatonListener(this);
        controller.setBatelliResponseHandler(this);

        this.handler = new Handler();
    }

    /**
     * Calls mockInit first, then hands the controller the configuration MockBatelliConfig builds
     * from the provider's mock session file path and firmware version.
     */
    private void initMock() {
        controller.mockInit();

        BatelliMockConfiguration mockConfig = MockBatelliConfig.get(batelliDataProvider.getBatelliMockSessionFilePath(),
                batelliDataProvider.getBatelliFirmwareVersion());
        controller.mockSetConfiguration(mockConfig);
    }

    protected BatelliController controller() {
        return controller;
    }

    protected SensorServiceBroadcaster broadcaster() {
        return broadcaster;
    }

    protected Sensor sensor() {
        return sensor;
    }

    protected BatelliDataProvider batelliDataProvider() {
        return batelliDataProvider;
    }

    /**
     * BtleCommunicationListener Interface implementation
     */

    @Override
    public void writeCharacteristics(String characteristicUUID, byte[] valueToWrite) {
        // Any transport write or read that reaches this class throws IllegalStateException with
        // the message "Mock."; none of these three methods performs I/O.
        throw new IllegalStateException("Mock.");
    }

    @Override
    public void writeCharacteristicsWithoutResponse(String characteristicUUID, byte[] valueToWrite) {
        throw new IllegalStateException("Mock.");

    }

    @Override
    public void readValueFromCharacteristic(String characteristicUUID) {
        throw new IllegalStateException("Mock.");
    }

    /**
     * Starts the chain: connects with the sensor's user id, and the result comes back in
     * onPairFinished.
     */
    public void pair() {
        controller().connectWithUserId(sensor.getUserId());
    }

    @Override
    public void onPairFinished(boolean result) {
        LOGGER.debug("onPairFinished() {}", result);

        if (result) {
            // On success, sync start and device time are sent together one second later; the chain
            // continues in onDeviceTime.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller().startSync();
                    controller().setDeviceTime(new Date());
                }
            });
        }
        else {
            failBroadcast();
        }
    }

    @Override
    public void onEndSyncAcknowledged(boolean result) {
        LOGGER.debug("onEndSyncAcknowledged() {}", result);
    }

    @Override
    public void onDeviceTime(boolean result) {
        LOGGER.debug("onDeviceTime() {}", result);

        if (result) {

            // Listeners see SENSOR_SYNC_STARTED about a second before the user configuration is
            // written.
            broadcaster().broadcastSensorEvent(SensorServiceEvent.SENSOR_SYNC_STARTED, sensor);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The provider's user configuration is read and converted to the controller's
                    // syncable form only when this delayed step runs.
                    controller().writeUserConfiguration(BatelliUserConfigConverter.convertTosyncable(
                            batelliDataProvider.getUserConfiguration()));
                }
            });
        }
        else {
            failBroadcast();
        }
    }

    @Override
    public void onDeviceInfo(boolean result) {
        // nothing to do here
    }

    @Override
    public void onGetAvailableSpacePercentForSessions(int percent) {
        // nothing to do here
    }

    @Override
    public void onGetAvailableSpacePercentForActivityTracker(int percent) {
        // nothing to do here
    }

    @Override
    public void onUpdateUserProfile(boolean result) {
        LOGGER.debug("onUpdateUserProfile() {}", result);

        if (result) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes this object as the listener, so the outcome comes back through
                    // onWriteCalibrationFactorFinish.
                    controller().writeCalibrationFactor(batelliDataProvider.getCalibrationFactor(),
                            MockBatelliPairingController.this);
                }
            });
        }
        else {
            failBroadcast();
        }
    }

    @Override
    public void onUploadWorkout(boolean result) {
        // nothing to do here
    }

    @Override
    public void didFinishAllSessionDownload(BatelliSession[] batelliSessions) {
        // nothing to do here
    }

    @Override
    public void onWriteCalibrationFactorFinish(boolean result) {

        LOGGER.debug("onWriteCalibrationFactorFinish() {}", result);

        // Last link: one second later the sync is ended and success is reported; a false result
        // reports failure like every earlier step.
        if (result) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller().endSync();
                    // Success is broadcast right after endSync, without waiting for
                    // onEndSyncAcknowledged, which only logs.
                    finishedBroadcast();
                }
            });
        }
        else {
            failBroadcast();
        }
    }

    @Override
    public void didFinishAllSessionDelete(boolean result) {
        // nothing to do here
    }

    @Override
    public void didFinishActivityRecordDownload(BatelliActivityRecord batelliActivityRecord) {
        // nothing to do here
    }

    @Override
    public void didFinishActivityRecordsDelete(boolean result) {
        // nothing to do here
    }

    @Override
    public void didUpdateSyncProgress(float percentage) {
        // nothing to do here
    }

    @Override
    public void didUpdateSensorReading(BatelliSensorReadings batelliSensorReadings) {
        // nothing to do here
    }

    @Override
    public void didGetEventNotification(int eventNotificationBatteryLevel) {
        // nothing to do here
    }

    @Override
    public void didReceiveCalibrationFactor(boolean result, float calibrationFactor) {

        // nothing to do here
    }

    @Override
    public void didReceiveError(BatelliError batelliError, BatelliDeviceState deviceState) {
        // nothing to do here
    }

    @Override
    public void didFinishControlCommand(boolean result) {
        // nothing to do here
    }

    @Override
    public void didInitiateScreen(boolean result) {
        // nothing to do here
    }

    @Override
    public void didUpdateInstantMetrics(boolean result) {
        // nothing to do here
    }

    @Override
    public void didUpdateSummaryMetrics(boolean result) {
        // nothing to do here
    }

    /**
     * Every delayed step goes through this overload and the shared handler, so stop() can cancel
     * all of them at once.
     */
    protected void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    protected void postDelayed(Runnable runnable) {
        // One-second gap between pairing steps; for example, a successful pair reaches
        // setDeviceTime about 1000 ms after onPairFinished.
        postDelayed(runnable, 1000L);
    }

    protected void postShortDelayed(Runnable runnable) {
        // 100 ms gap for quick follow-up commands; this class does not call it, but subclasses do.
        postDelayed(runnable, 100L);
    }

    /**
     * Failure and success share the PAIRING service and differ only in the BatelliData flag.
     */
    private void failBroadcast() {
        broadcaster().broadcastSensorData(ProvidedService.PAIRING, sensor, new BatelliData(false));
    }

    private void finishedBroadcast() {
        broadcaster().broadcastSensorData(ProvidedService.PAIRING, sensor, new BatelliData(true));
    }

    public void stop() {
        // A null token removes every pending callback and message, so a half-finished chain cannot
        // fire after mockRelease.
        handler.removeCallbacksAndMessages(null);
        controller.mockRelease();
    }

    /**
     * Pairing accepts no commands here; subclasses override this to route service requests to the
     * controller.
     */
    public void sendData(ProvidedService service, Parcelable data) {
        // nothing to do here
    }
}
