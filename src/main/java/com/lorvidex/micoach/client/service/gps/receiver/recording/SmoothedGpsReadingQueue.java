/*
 * Holds smoothed results from the distance filter until they are pulled, keeping at most the 30
 * newest. Each smoothed reading is also forwarded to the coaching reading collector while a
 * workout is running and not paused. Results are queued whether or not they were forwarded.
 * getAvailableSmoothedReading removes them oldest first.
 */
package com.lorvidex.micoach.client.service.gps.receiver.recording;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.gps.receiver.logging.SensorsLogger;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmoothedGpsReadingQueue implements SmoothedReadingReceiver {

    private static final int MAX_GPS_POINTS_TO_QUEUE = 30;
    private List<SmootherResult> smootherResultQueue = new ArrayList<SmootherResult>();

    private SensorsLogger gpsLogger;

    private static final Logger LOGGER = LoggerFactory.getLogger(SmoothedGpsReadingQueue.class);

    @Inject
    private CoachingContext coachingContext;

    public void setGpsLogger(SensorsLogger gpsLogger) {
        this.gpsLogger = gpsLogger;
    }

    @Override
    public void reset() {
        smootherResultQueue.clear();
    }

    @Override
    public void acceptSmoothedReading(SmootherResult smootherResult) {

        smootherResultQueue.add(smootherResult);

        if (coachingContext.isWorkoutRunningAndNotPaused()) {
            coachingContext.getReadingCollector().reportGps(smootherResult.getSmoothedReading());
        }

        LOGGER.debug(this + " Add element to que. Size:" + smootherResultQueue.size());
        trimQueue();
    }

    /**
     * One removal is enough because each accept adds a single entry, so the size reaches at most
     * 31 before being trimmed back to 30.
     */
    private void trimQueue() {

        if (smootherResultQueue.size() > MAX_GPS_POINTS_TO_QUEUE) {
            smootherResultQueue.remove(0);
            LOGGER.debug(this + " Removed oldest entry.");
        }

    }

    @Override
    public SmootherResult getAvailableSmoothedReading() {

        SmootherResult nextSmootherResult = null;

        if (smootherResultQueue.size() > 0) {
            nextSmootherResult = smootherResultQueue.get(0);
            smootherResultQueue.remove(0);
        }

        return nextSmootherResult;
    }
}
