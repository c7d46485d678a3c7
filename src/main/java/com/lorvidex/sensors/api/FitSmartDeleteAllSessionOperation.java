/*
 * Deletes all sessions on the device: sets state 6, calls the Batelli controller's
 * deleteAllSession, and on the callback sets error 415 on failure or notifies the service
 * listener.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDeleteAllSessionOperation extends FitSmartOperation {

  public FitSmartDeleteAllSessionOperation(FitSmartService fitSmartService) {
    super(fitSmartService);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doExecute(Gatt gatt) {
    super.doExecute(gatt);
    setFitSmartState(6);
    getBatelliController().deleteAllSession();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void didFinishAllSessionDelete(boolean success) {
    // The operation is finished before the result is handled; a cancelled operation that succeeded
    // reports nothing.
    done();
    if (!success) {
      setFitSmartError(415);
    } else if (!checkCancelled()) {
      getFitSmartServiceListener().onSessionsDeleted();
    }
  }
}
