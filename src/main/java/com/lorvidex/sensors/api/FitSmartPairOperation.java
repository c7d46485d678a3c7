/*
 * Pairs the FitSmart device with a user id and tells the listener onPaired(true) on success. The
 * exchange is skipped when the controller already reports the device paired.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
class FitSmartPairOperation extends FitSmartOperation
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartPairOperation.class);
    private final String userId;

    public FitSmartPairOperation(String userId, FitSmartService fitSmartService)
    {
        super(fitSmartService);
        this.userId = userId;
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);

        // When the device is already paired the operation finishes at once and onPaired is never
        // called.
        if (getFitSmartController().isPaired())
        {
            // already paired, return
            done();
        }
        else
        {
            setFitSmartState(FitSmartState.PAIRING);
            getBatelliController().connectWithUserId(userId);
        }
    }

    @Override
    public void onPairFinished(boolean success)
    {
        LOGGER.debug("onPairFinished: {}", success);

        // A failed pairing only finishes the operation. Neither an error nor onPaired(false)
        // reaches the listener.
        if (!success)
        {
            done();
        }
        else
        {
            // done() runs before onPaired, so the operation has already finished when the listener
            // reacts.
            if (!checkCancelled())
            {
                done();
                getFitSmartServiceListener().onPaired(true);
            }
        }
    }
}
