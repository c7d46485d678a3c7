/*
 * Sends the stop-workout command while in dual mode; on a successful control-command callback the
 * base class sets state 16 instead of its default 19.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeEndWorkoutOperation extends FitSmartDualModeOperation {

    public FitSmartDualModeEndWorkoutOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        getBatelliController().dualModeStopWorkout();
    }

    @Override
    protected int getFitSmartStateOnSuccessCommand() {
        return 16;
    }

}
