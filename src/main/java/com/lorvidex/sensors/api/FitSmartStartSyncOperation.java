/*
 * Marks the state SYNCING, tells the controller to start a sync and finishes at once, without
 * waiting for any reply from the device.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

@TargetApi(18)
class FitSmartStartSyncOperation extends FitSmartOperation
{
    public FitSmartStartSyncOperation(FitSmartService fitSmartService)
    {
        super(fitSmartService);
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);
        setFitSmartState(FitSmartState.SYNCING);
        getBatelliController().startSync();
        done();
    }
}
