/*
 * Tells the device, as a dual-mode scene, that the heart-rate signal was found or lost. The scene
 * base class handles completion and failure.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeDisplayHeartRateOperation extends FitSmartDualModeSceneOperation {

    private final boolean isFound;

    public FitSmartDualModeDisplayHeartRateOperation(final boolean isFound, final FitSmartService service) {
        super(service);

        this.isFound = isFound;
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        // The flag fixed at construction picks between the found and lost calls.
        if (isFound) {
            getBatelliController().dualModeDisplayHeartRateFound();
        } else {
            getBatelliController().dualModeDisplayHeartRateLost();
        }
    }

}
