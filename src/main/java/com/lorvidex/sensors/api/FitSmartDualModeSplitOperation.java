/*
 * Sends one split scene by time or by distance. It completes through the dual-mode base callback,
 * which applies the default success state 19 because no override is given.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeSplitOperation extends FitSmartDualModeOperation {

    private final int value;
    private final boolean isTime;

    public FitSmartDualModeSplitOperation(final int value, final boolean isTime, final FitSmartService service) {
        super(service);

        this.value = value;
        this.isTime = isTime;
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        // The split count is fixed at 1 and the third argument at 0; only the value varies, for
        // example 300 sent as (1, 300, 0).
        final int SPLITS = 1;
        final int PADDING = 0;

        if (isTime) {
            getBatelliController().dualModeSceneSplitTime(SPLITS, value, PADDING);
        } else {
            getBatelliController().dualModeSceneSplitDistance(SPLITS, value, PADDING);
        }
    }

}
