/*
 * Sends the end-dual-mode command; on a successful control-command callback the base class sets
 * state 14 instead of its default 19.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeEndOperation extends FitSmartDualModeOperation {

    public FitSmartDualModeEndOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        getBatelliController().endDualMode();
    }

    @Override
    protected int getFitSmartStateOnSuccessCommand() {
        return 14;
    }

}
