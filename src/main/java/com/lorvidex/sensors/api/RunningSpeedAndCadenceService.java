/*
 * Subscribes to notifications from the running speed and cadence measurement characteristic on the
 * sensor's peer, parses each payload into a measurement object and passes it to the registered
 * listener. startListening needs the service to be attached first, because getPeer() only returns
 * the peer set in onAttached. Each subscription handle is kept in a list so that stopListenning
 * can cancel it. Mock sensors get their data from the provider created in createMockService.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.lorvidex.sensors.mock.MockServiceDataProvider;
import com.lorvidex.sensors.mock.RunningSpeedAndCadenceMockServiceDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the Running Speed and Cadence service.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RunningSpeedAndCadenceService extends SensorService {

    /**
     * Both values are 16-bit assigned numbers that createUUIDfrom16bit expands into the full base
     * UUID. The measurement characteristic is looked up inside this service.
     */
    public static final UUID RUNNING_SPEED_CADENCE_SERVICE_UUID = SensorService
    .createUUIDfrom16bit(0x1814);

    public static final UUID RUNNING_SPEED_CADENCE_MEASUREMENT_UUID = SensorService
    .createUUIDfrom16bit(0x2A53);
        // DO NOT MODIFY ANY OF THE VALUES, THEY ARE SPECIFIED BY SPECIFICATION !!

    private static final Logger LOGGER = LoggerFactory
            .getLogger(RunningSpeedAndCadenceService.class);

    /**
     * One listener instance serves every subscription. It reads the service listener field when
     * each notification arrives, so a listener set after subscribing still takes effect.
     */
    private CharacteristicChangedListener changedListener = new RunningSpeedAndCadenceChangeListener();

    private List<Cancellable> handles = new ArrayList<Cancellable>();

    private RunningSpeedAndCadenceServiceListener runningSpeedAndCadenceServiceListener;

    /**
     * Guards against subscribing twice: while this is true, a second startListening does nothing.
     * stopListenning clears it so that a later start subscribes again.
     */
    private boolean isListening = false;

    RunningSpeedAndCadenceService() {

    }

    public void setRunningSpeedAndCadenceServiceListener(
            RunningSpeedAndCadenceServiceListener runningSpeedAndCadenceServiceListener) {
        this.runningSpeedAndCadenceServiceListener = runningSpeedAndCadenceServiceListener;
    }

    @Override
    public UUID getServiceUUID() {
        return RUNNING_SPEED_CADENCE_SERVICE_UUID;
    }

    public void startListening() {
        if (!isListening) {
            isListening = true;

            LOGGER.debug("Subscribing to running speed and cadence measurements");

            // Add the handle to the list os active handles so we can cancel the listenners
            Cancellable handle = getPeer().subscribeNotify(RUNNING_SPEED_CADENCE_SERVICE_UUID,
                RUNNING_SPEED_CADENCE_MEASUREMENT_UUID, changedListener);
            handles.add(handle);
        }
    }

    public void stopListenning() {
        isListening = false;

        // Cancel all the handles
        for (Cancellable handle : handles) {
            handle.cancel();
        }
        // Clearing the list stops a later stop call from cancelling the same handles a second
        // time.
        handles.clear();
    }

    @Override
    protected MockServiceDataProvider createMockService(Context context) {
        return new RunningSpeedAndCadenceMockServiceDataProvider(context);
    }

    /**
     * Runner characteristic changed listener.
     */
    private class RunningSpeedAndCadenceChangeListener implements CharacteristicChangedListener {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)

        @Override
        public void onCharacteristicChanged(UUID serviceUUID, UUID characteristicUUID, byte[] data) {

            // A payload shorter than four bytes gives an object with every field at its default,
            // and that object is still passed on.
            RunningSpeedAndCadenceMeasurementData runningSpeedAndCadenceMeasurementData = RunningSpeedAndCadenceMeasurementData
                    .createFromRawData(data);

            // With no listener set, the parsed measurement is dropped.
            if (runningSpeedAndCadenceServiceListener != null) {
                runningSpeedAndCadenceServiceListener
                        .onDataChanged(runningSpeedAndCadenceMeasurementData);
            }
        }
    }
}
