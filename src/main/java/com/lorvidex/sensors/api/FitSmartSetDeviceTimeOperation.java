/*
 * Writes the phone's current time to the device, marking the sync state SYNCING first, and
 * finishes when the device replies.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
class FitSmartSetDeviceTimeOperation extends FitSmartOperation
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartSetDeviceTimeOperation.class);

    public FitSmartSetDeviceTimeOperation(FitSmartService fitSmartService)
    {
        super(fitSmartService);
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);
        setFitSmartState(FitSmartState.SYNCING);
        getBatelliController().setDeviceTime(Calendar.getInstance().getTime());
    }

    @Override
    public void onDeviceTime(boolean success)
    {
        // done() runs before the outcome is checked, so both success and failure end the
        // operation. A failure is also reported as error 415.
        done();

        if (!success)
        {
            LOGGER.debug("onDeviceTime failed.");
            setFitSmartError(415);
        }
    }
}
