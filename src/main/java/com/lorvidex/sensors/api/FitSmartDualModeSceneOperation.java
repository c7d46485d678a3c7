/*
 * Base for dual-mode scene commands that complete through the screen-initiation callback. That
 * callback always marks the operation done and sets the dual-mode error only on failure; success
 * changes no state.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
abstract class FitSmartDualModeSceneOperation extends FitSmartOperation {

    public FitSmartDualModeSceneOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    public void didInitiateScreen(final boolean succeeded) {
        done();

        if (!succeeded) {
            setFitSmartError(FitSmartErrorCode.FIT_SMART_DUAL_MODE_ERROR);
        }
    }

}
