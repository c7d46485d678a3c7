/*
 * Sends a firmware image from an input stream to the device through the controller, forwards
 * progress to the service listener and reports the result through onFirmwareUpdateFinish. Both the
 * controller's finish callback and an IOException while starting the update lead to upgradeFinish.
 * Cancellation is checked on each progress report and each notification.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.batelli.controller.BatelliFirmwareUpdateListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
public class FitSmartUpgradeFirmwareOperation extends FitSmartOperation
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartUpgradeFirmwareOperation.class);
    /**
     * The stream is handed to the controller as given and is not closed in this class.
     */
    private final InputStream firmwareFileStream;

    public FitSmartUpgradeFirmwareOperation(@NonNull FitSmartService fitSmartService, InputStream firmwareFileStream)
    {
        super(fitSmartService);
        this.firmwareFileStream = firmwareFileStream;
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);

        try
        {
            getBatelliController().updateFirmware(firmwareFileStream, new BatelliFirmwareUpdateListener()
            {
                @Override
                public void onFirmwareUpdateFinish(boolean success)
                {
                    upgradeFinish(success);
                }

                @Override
                public void onFirmwareUpdateProgress(float percentageComplete)
                {
                    // Progress is dropped once the operation is canceled, and each such check
                    // calls done(0, 999).
                    if(!checkCancelled())
                    {
                        getFitSmartServiceListener().onFirmwareUpdateProgress(percentageComplete);
                    }
                }
            });
        }
        catch (IOException e)
        {
            LOGGER.error(e.getMessage(), e);
            upgradeFinish(false);
        }
    }

    void upgradeFinish(boolean success)
    {
        LOGGER.debug("upgradeFinish: {}", success);

        // A failure first runs setFitSmartError(418), which calls done() and reports the code
        // before the finish callback below.
        if(!success)
        {
            setFitSmartError(418);
        }

        // Skipped after a cancel. Otherwise the listener receives the result, false included, and
        // then done() runs.
        if (!checkCancelled())
        {
            getFitSmartServiceListener().onFirmwareUpdateFinish(success);
            done();
        }
    }

    @Override
    public void onCharacteristicChanged(Gatt gatt, UUID serviceUUID, UUID characteristicUUID, byte[] value)
    {
        super.onCharacteristicChanged(gatt, serviceUUID, characteristicUUID, value);
        // Each notification is also a point where a canceled update is ended with done(0, 999).
        checkCancelled();
    }
}
