package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

@TargetApi(18)
/**
 * Check how much space is available on the target device for activity trackers session
 */
class FitSmartCheckActivityTrackerSpaceOperation extends FitSmartOperation {

    public FitSmartCheckActivityTrackerSpaceOperation(FitSmartService fitSmartService) {
        super(fitSmartService);
    }

    @Override
    protected void doExecute(Gatt gatt) {
        super.doExecute(gatt);
        // The result arrives later through onGetAvailableSpacePercentForActivityTracker, not as a
        // return value.
        getBatelliController().getAvailableSpacePercentForActivityTracker();
    }

    @Override
    public void onGetAvailableSpacePercentForActivityTracker(int percentaje) {
        // done() comes before the listener call, so the operation is already finished while the
        // listener runs.
        done();
        getFitSmartServiceListener().onGetAvailableSpacePercentForActivityTracker(percentaje);
    }
}
