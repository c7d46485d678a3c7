/*
 * Requests device info from the controller. When the result arrives, it either records the
 * unknown-error code or, if not cancelled, marks the operation done and gives the listener the
 * device info the controller now holds.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartGetDeviceInfoOperation extends FitSmartOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartGetDeviceInfoOperation.class);

    public FitSmartGetDeviceInfoOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);
        getBatelliController().getDeviceInfo();
    }

    @Override
    public void onDeviceInfo(final boolean succeeded) {
        LOGGER.debug("onDeviceInfo: {}", succeeded);
        // Only the successful, uncancelled path calls done() and reaches the listener; the null
        // check on the listener applies only there.
        if (!succeeded) {
            setFitSmartError(FitSmartErrorCode.FIT_SMART_UNKNOWN_ERROR);
        } else if (!checkCancelled()) {
            done();
            if (getFitSmartServiceListener() != null) {
                getFitSmartServiceListener().onDeviceInfo(getBatelliController().getBatelliDeviceInfo());
            }
        }
    }

}
