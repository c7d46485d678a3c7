/*
 * Downloads activity records from the device: sets state 7, starts the Batelli download, and
 * passes the record from the first completion callback to the service listener together with the
 * controller.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDownloadActivityRecordsOperation extends FitSmartOperation {

  private static final Logger LOGGER = LoggerFactory
      .getLogger(FitSmartDownloadActivityRecordsOperation.class);

  public FitSmartDownloadActivityRecordsOperation(FitSmartService fitSmartService) {
    super(fitSmartService);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doExecute(Gatt gatt) {
    super.doExecute(gatt);
    setFitSmartState(7);
    getBatelliController().downloadActivityRecords();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void didFinishActivityRecordDownload(BatelliActivityRecord record) {
    // The first completion callback ends the operation, and the listener receives that record only
    // if the operation was not cancelled.
    done();
    if (!checkCancelled()) {
      // The listener also receives the controller handle, so it can issue follow-up commands on
      // the same device.
      getFitSmartServiceListener().onActivityRecordsDownloaded(getFitSmartController(), record);
    }
  }

}
