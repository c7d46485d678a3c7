/*
 * Deletes the activity records on the device and reports the result: it sets state 8, asks the
 * Batelli controller to delete, and on the callback either sets error 415 or tells the service
 * listener.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDeleteActivityRecordsOperation extends FitSmartOperation {

  public FitSmartDeleteActivityRecordsOperation(FitSmartService fitSmartService) {
    super(fitSmartService);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doExecute(Gatt gatt) {
    super.doExecute(gatt);
    // The state is set before the delete request so it is already in place when the response
    // callback arrives.
    setFitSmartState(8);
    getBatelliController().deleteActivityRecords();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void didFinishActivityRecordsDelete(boolean success) {
    // done() runs first, whatever the result; the listener is told only on success and when the
    // operation was not cancelled.
    done();
    if (!success) {
      setFitSmartError(415);
    } else if (!checkCancelled()) {
      getFitSmartServiceListener().onActivityRecordsDeleted();
    }
  }
}
