package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a firmware update of a FIT SMART: starts the sensor with the FIRMWARE_UPDATE service, passes
 * the progress on, stops the sensor when the new firmware is written and reports the end once the
 * sensor has stopped (the device restarts with the new firmware).
 */
public class BatelliFirmwareUpgradeHelper extends SensorServiceBroadcastReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliFirmwareUpgradeHelper.class);

    /**
     * Receives the steps of a firmware update.
     */
    public interface FirmWareUpgradeEventListener {

        void onFirmWareUpdateStarted(Sensor sensor);

        void onFirmWareUpdateFailed(Sensor sensor);

        /**
         * The new firmware was written to the device.
         */
        void onFirmwareUploadSuccess(Sensor sensor);

        /**
         * @param percentage progress from 0 to 1
         */
        void onFirmwareUpdateProgress(Sensor sensor, float percentage);

        /**
         * The sensor stopped after a successful update.
         */
        void onFirmwareUpdateFinished(Sensor sensor);
    }

    private final Context context;

    private Sensor sensor;

    private FirmWareUpgradeEventListener listener;

    private boolean uploaded;

    @Inject
    public BatelliFirmwareUpgradeHelper(Context context) {
        this.context = context;
    }

    /**
     * Starts the update of the sensor's firmware.
     */
    public void updateFirmware(Sensor sensor, FirmWareUpgradeEventListener listener) {
        LOGGER.info("Starting firmware update of {}", sensor);
        this.sensor = sensor;
        this.listener = listener;
        uploaded = false;
        registerForAllEvent(context);
        SensorHelper.startSensor(context, sensor, ProvidedService.FIRMWARE_UPDATE);
        listener.onFirmWareUpdateStarted(sensor);
    }

    @Override
    public void onBatelliSyncProgressChanged(Sensor s, BatelliProgressData data) {
        if (isUpdatedSensor(s)) {
            listener.onFirmwareUpdateProgress(sensor, data.getPercentage());
        }
    }

    @Override
    public void onFirmwareUpdateFinished(Sensor s, BatelliData data) {
        if (isUpdatedSensor(s)) {
            if (data.isSuccess()) {
                uploaded = true;
                listener.onFirmwareUploadSuccess(sensor);
            } else {
                listener.onFirmWareUpdateFailed(sensor);
            }
            SensorHelper.stopSensor(context, sensor);
            if (!uploaded) {
                finish();
            }
        }
    }

    @Override
    public void sensorError(Sensor s, ErrorData error) {
        if (isUpdatedSensor(s) && !uploaded) {
            LOGGER.error("Firmware update failed: {}", error);
            listener.onFirmWareUpdateFailed(sensor);
            SensorHelper.stopSensor(context, sensor);
            finish();
        }
    }

    @Override
    public void sensorStopped(Sensor s) {
        if (isUpdatedSensor(s)) {
            Sensor updatedSensor = sensor;
            FirmWareUpgradeEventListener updateListener = listener;
            boolean success = uploaded;
            finish();
            if (success) {
                updateListener.onFirmwareUpdateFinished(updatedSensor);
            }
        }
    }

    private boolean isUpdatedSensor(Sensor s) {
        return sensor != null && listener != null && sensor.equals(s);
    }

    private void finish() {
        unregister();
        sensor = null;
        listener = null;
        uploaded = false;
    }
}
