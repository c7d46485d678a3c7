/*
 * Base for dual-mode commands that complete through the control-command callback. Subclasses send
 * their command in doExecute, and the shared callback marks the operation done, logs the outcome,
 * and sets either a success state or an error code. Subclasses can override either of those
 * values.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
abstract class FitSmartDualModeOperation extends FitSmartOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartDualModeOperation.class);

    public FitSmartDualModeOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    public void didFinishControlCommand(final boolean succeeded) {
        // done() runs before the state or error is set, for both outcomes.
        done();
        LOGGER.debug("dual mode operation {} finished: {}", this, succeeded);
        if (succeeded) {
            setFitSmartState(getFitSmartStateOnSuccessCommand());
        } else {
            setFitSmartError(getFitSmartErrorOnFailCommand());
        }
    }

    /**
     * Default success state 19, used by subclasses with no override, such as the auto-lap and
     * split operations.
     */
    @FitSmartState
    protected int getFitSmartStateOnSuccessCommand() {
        return 19;
    }

    protected int getFitSmartErrorOnFailCommand() {
        return FitSmartErrorCode.FIT_SMART_DUAL_MODE_ERROR;
    }

}
