/*
 * Sends the start-workout command in dual mode; on a successful control-command callback the base
 * class sets state 15.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeStartWorkoutOperation extends FitSmartDualModeOperation {

    public FitSmartDualModeStartWorkoutOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        getBatelliController().dualModeStartWorkout();
    }

    @Override
    protected int getFitSmartStateOnSuccessCommand() {
        return 15;
    }

}
