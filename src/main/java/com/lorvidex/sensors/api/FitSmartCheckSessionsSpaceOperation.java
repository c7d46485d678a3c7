/*
 * Asks the device, through the operation's controller, for the percentage of space free for
 * training sessions, and passes the answer to the service listener.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

@TargetApi(18)
/**
 * Check how much space is available on the target device for training sessions
 */
class FitSmartCheckSessionsSpaceOperation extends FitSmartOperation {

    public FitSmartCheckSessionsSpaceOperation(FitSmartService fitSmartService) {
        super(fitSmartService);
    }

    @Override
    protected void doExecute(Gatt gatt) {
        super.doExecute(gatt);
        getBatelliController().getAvailableSpacePercentForSessions();
    }

    @Override
    public void onGetAvailableSpacePercentForSessions(int percentaje) {
        // Runs before the listener, so the operation is already marked finished when the listener
        // receives the percentage.
        done();
        getFitSmartServiceListener().onGetAvailableSpacePercentForSessions(percentaje);
    }
}
