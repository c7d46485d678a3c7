/*
 * Sends an auto-lap scene by time or by distance, passing the split count and two values through
 * unchanged. The operation finishes through the screen-initiation callback: done on success, or
 * the dual-mode error on failure.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeAutoLapOperation extends FitSmartDualModeOperation {

    private final int numberOfSplits;
    private final int value1;
    private final int value2;
    private final boolean isTime;

    public FitSmartDualModeAutoLapOperation(final int numberOfSplits, final int value1, final int value2,
            final boolean isTime, final FitSmartService service) {
        super(service);

        this.numberOfSplits = numberOfSplits;
        this.value1 = value1;
        this.value2 = value2;
        this.isTime = isTime;
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        // isTime only picks which controller call receives the same three arguments; nothing is
        // checked or converted here.
        if (isTime) {
            getBatelliController().dualModeSceneAutoLapTime(numberOfSplits, value1, value2);
        } else {
            getBatelliController().dualModeSceneAutoLapDistance(numberOfSplits, value1, value2);
        }
    }

    @Override
    public void didInitiateScreen(final boolean succeeded) {
        super.didInitiateScreen(succeeded);

        // The inherited handler has already run for both outcomes; after that, success completes
        // the operation and failure only records the error.
        if (succeeded) {
            done();
        } else {
            setFitSmartError(FitSmartErrorCode.FIT_SMART_DUAL_MODE_ERROR);
        }
    }

}
