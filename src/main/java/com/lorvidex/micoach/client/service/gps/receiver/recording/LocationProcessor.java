/*
 * Filters raw GPS readings and passes the accepted ones to a distance smoothing filter that is
 * created for each recording session. onStartGpsRecording must run first: it clears the given
 * receiver, takes a fresh filter from the provider and points that filter at the receiver. process
 * drops readings whose scaled timestamp does not increase and checks the rest against a 30 unit
 * accuracy limit. Valid readings go to the filter, and rejects go to diagnostic reporting. After
 * onStopGpsRecording detaches and drops the filter, readings are still checked but are discarded.
 */
package com.lorvidex.micoach.client.service.gps.receiver.recording;

import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes location data received from onboard GPS
 */
public class LocationProcessor {

    /**
     * Accuracy ceiling passed to isValid, and reused when explaining why a reading was rejected.
     */
    private static final float MAX_ACCEPTABLE_LAT_LON_ACCURACY = 30;

    private static final Logger LOGGER = LoggerFactory.getLogger(LocationProcessor.class);

    /**
     * Highest timestamp accepted so far, after division by 10, starting at zero.
     */
    private long lastReceivedTimestamp;

    private DistanceSmoothingFilter smoother;

    @Inject
    private Provider<DistanceSmoothingFilter> distSmoothingFilterProvider;

    public void onStartGpsRecording(SmoothedReadingReceiver smoothedReadingReceiver) {
        smoothedReadingReceiver.reset();

        smoother = distSmoothingFilterProvider.get();

        if (smoother != null) {
            smoother.setReceiver(smoothedReadingReceiver);
        }
    }

    public void onStopGpsRecording() {

        if (smoother != null) {
            smoother.setReceiver(null);
            smoother = null;
        }

    }

    public void process(GpsReading newReading) {

        try {

            // Integer division merges close timestamps: readings at 1005 and 1009 both give 100,
            // so the second is rejected as not newer.
            long processedNewReadingTimestamp = newReading.getTimestamp() / 10;

            if (processedNewReadingTimestamp > lastReceivedTimestamp) {

                lastReceivedTimestamp = processedNewReadingTimestamp;

                LOGGER.debug("Processing new location reading: {}", newReading);

                if (newReading.isValid(MAX_ACCEPTABLE_LAT_LON_ACCURACY)) {

                    if (smoother != null) {
                        smoother.submitForDistanceSmoothing(newReading);
                    }

                } else {
                    reportIllegalState(newReading);
                }

            } else {
                reportIllegalState(processedNewReadingTimestamp, lastReceivedTimestamp);
            }

        } catch (Exception e) {
            // Any exception from validation or smoothing is caught here and reported as handled,
            // so one bad reading does not stop the caller's loop.
            LOGGER.debug("Error while processing gps reading.", e);
            ReportUtil.logHandledException(new IllegalGPStateException("Error while processing gps reading.", e));
        }
    }

    public void restart() {
        if (smoother != null) {
            smoother.reset();
        }

    }

    private void reportIllegalState(long timestamp, long lastReceived) {
        LOGGER.debug("processLocation() timestamp = {} lastReceived = {}", timestamp, lastReceived);
    }

    /**
     * Infers why isValid failed by checking for a zero timestamp first and then the accuracy;
     * anything else is reported as invalid coordinates.
     */
    private void reportIllegalState(GpsReading newReading) {

        if (newReading.getTimestamp() == 0) {
            LOGGER.debug("Invalid timestamp.");
        } else {

            if (newReading.getAccuracy() > MAX_ACCEPTABLE_LAT_LON_ACCURACY) {

                String errorMessage = "Accuracy not valid (" + newReading.getAccuracy() + ").";
                ReportUtil.logBreadcrumb(errorMessage);

                ReportUtil.logHandledException(new IllegalGPStateException(errorMessage));
            } else {
                ReportUtil.logHandledException(new IllegalGPStateException("Invalid coordinates."));
            }
        }
    }

}
