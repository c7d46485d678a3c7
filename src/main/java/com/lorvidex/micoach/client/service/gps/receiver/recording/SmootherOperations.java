/*
 * Drives the GPS pipeline in two steps that share one LocationProcessor and one
 * SmoothedReadingReceiver. processRawGpsReadings drains the raw queue through the processor, which
 * feeds its smoothing filter. flushSmoothedReadingsTo then drains whatever the filter handed to
 * the receiver into a WorkoutRecordingService. Both restart methods reset the filter first, then
 * either deliver or clear the results still waiting in the receiver.
 */
package com.lorvidex.micoach.client.service.gps.receiver.recording;

import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.gps.receiver.acquire.GpsAcquireService;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;

public class SmootherOperations {

    private final GpsAcquireService gpsAcquireService;
    private final LocationProcessor locationProcessor;
    private final SmoothedReadingReceiver smoothedReadingReceiver;

    private RawGpsReadingQueue rawGpsReadingQueue;

    public SmootherOperations(GpsAcquireService gpsAcquireService, LocationProcessor locationProcessor,
                              SmoothedReadingReceiver smoothedReadingReceiver,
                              RawGpsReadingQueue rawGpsReadingQueue) {
        this.gpsAcquireService = gpsAcquireService;
        this.locationProcessor = locationProcessor;
        this.smoothedReadingReceiver = smoothedReadingReceiver;
        this.rawGpsReadingQueue = rawGpsReadingQueue;


    }

    /**
     * Loops until takeNext returns null, so readings added while the loop runs are processed in
     * this same call.
     */
    public void processRawGpsReadings() {

        GpsReading rawReading;
        while ((rawReading = rawGpsReadingQueue.takeNext()) != null) {
            locationProcessor.process(rawReading);
        }
    }

    /**
     * Returns how many results were delivered, which is zero when the receiver held nothing.
     */
    public int flushSmoothedReadingsTo(WorkoutRecordingService recordingService) {
        int count = 0;

        SmootherResult newReading = pullNextSmoothedReading();

        while (newReading != null) {
            count++;
            recordingService.newSmoothedGpsReadingAvailable(newReading);
            newReading = pullNextSmoothedReading();
        }

        return count;
    }

    /**
     * The filter is reset first, then everything the receiver holds at that point is delivered to
     * the recording service.
     */
    public void restartWithFlush(WorkoutRecordingService recordingService) {
        restartSmoothing();
        flushSmoothedReadingsTo(recordingService);
    }

    /**
     * Same reset, but the pending results are cleared through the receiver's reset instead of
     * being delivered.
     */
    public void restartWithDiscard() {
        restartSmoothing();
        discardSmoothedPoints();
    }

    private SmootherResult pullNextSmoothedReading() {
        return smoothedReadingReceiver.getAvailableSmoothedReading();
    }

    private void discardSmoothedPoints() {
        smoothedReadingReceiver.reset();
    }

    private void restartSmoothing() {
        locationProcessor.restart();
    }

}
