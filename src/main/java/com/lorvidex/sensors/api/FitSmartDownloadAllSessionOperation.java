/*
 * Asks the device controller to download every stored session, setting state 5 first. When the
 * controller reports that all sessions are downloaded, it marks the operation done and passes the
 * sessions to the service listener, unless the operation was cancelled.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

import com.lorvidex.micoach.batelli.controller.BatelliSession;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDownloadAllSessionOperation extends FitSmartOperation {

    public FitSmartDownloadAllSessionOperation(final FitSmartService service) {
        super(service);
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        setFitSmartState(5);
        getBatelliController().downloadAllSession();
    }

    @Override
    public void didFinishAllSessionDownload(final BatelliSession[] sessions) {
        done();

        // done() has already run, so a cancelled download still completes the operation; only the
        // listener hand-off is skipped.
        if (!checkCancelled()) {
            getFitSmartServiceListener().onSessionsDownloaded(getFitSmartController(), sessions);
        }
    }

}
