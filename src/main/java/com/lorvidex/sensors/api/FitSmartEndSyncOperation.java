/*
 * Ends a sync session. When the device acknowledges, the operation is marked done, state 11 is
 * set, and the sync-failure error is recorded if the acknowledgement reports failure. The listener
 * is then notified, if one is set.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartEndSyncOperation extends FitSmartOperation {

    public FitSmartEndSyncOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);
        getBatelliController().endSync();
    }

    @Override
    public void onEndSyncAcknowledged(final boolean succeeded) {
        done();

        // State 11 is set for both outcomes; on failure the error is recorded after it.
        setFitSmartState(11);
        if (!succeeded) {
            setFitSmartError(FitSmartErrorCode.FIT_SMART_SYNC_FAILED);
        }

        final FitSmartServiceListener listener = getFitSmartServiceListener();
        if (listener != null) {
            listener.onSyncEnded();
        }
    }

}
