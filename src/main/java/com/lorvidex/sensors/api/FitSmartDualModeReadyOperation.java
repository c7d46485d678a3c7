/*
 * Sends the dual-mode ready command that prepares the device; on a successful control-command
 * callback the base class sets state 13.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeReadyOperation extends FitSmartDualModeOperation {

    public FitSmartDualModeReadyOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        getBatelliController().dualModeReady();
    }

    @Override
    protected int getFitSmartStateOnSuccessCommand() {
        return 13;
    }

}
