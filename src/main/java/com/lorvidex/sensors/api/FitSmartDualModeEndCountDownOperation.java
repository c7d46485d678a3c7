/*
 * Sends the assessment-workout end-countdown scene; the scene base class finishes the operation
 * and sets the dual-mode error if the screen callback fails.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeEndCountDownOperation extends FitSmartDualModeSceneOperation {

    public FitSmartDualModeEndCountDownOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        getBatelliController().dualModeSceneAWEndCountdown();
    }

}
