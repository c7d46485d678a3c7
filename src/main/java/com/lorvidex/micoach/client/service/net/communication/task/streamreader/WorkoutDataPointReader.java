/*
 * Decodes one workout data point. Thirteen values are read from the tokenizer in a fixed order and
 * copied onto a new ReadingEvent, whose timestamp is converted from seconds to milliseconds. The
 * event code is set only in the case with zero coordinates and a positive heart rate or stride
 * rate. In every other case the ReadingEvent default stands.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader of workout data point
 */
public class WorkoutDataPointReader extends AbstractTokenStreamReader<WorkoutEvent> {

    /** Multiplier to get timestamp in milliseconds */
    private static final long TO_MILLIS = 1000L;
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutDataPointReader.class);
    /**
     * {@inheritDoc}
     */
    @Override
    public WorkoutEvent read(StreamTabTokenizer tokenizer, WorkoutEvent target, boolean historicalRead)
            throws IOException {
        // The target argument and historicalRead are not used. Every call reads the same thirteen
        // tokens, so the order of these reads is the record layout.
        Float timestamp = readFloat(tokenizer);
        Integer calories = readInt(tokenizer);
        Integer distance = readInt(tokenizer);
        Integer heartRate = readInt(tokenizer);
        Integer intervalOrderNumber = readInt(tokenizer);
        Integer speed = readInt(tokenizer);
        Integer sr = readInt(tokenizer);
        Integer steps = readInt(tokenizer);
        Double latitude = readDouble(tokenizer);
        Double longitude = readDouble(tokenizer);
        // Altitude alone goes through readIntSupportsEmptyString, so this position is read
        // differently from the other integer fields.
        Integer altitude = readIntSupportsEmptyString(tokenizer);
        Integer accuracy = readInt(tokenizer);
        Integer mask = readInt(tokenizer);
        // The isTraceEnabled guard skips building the varargs array for the trace call when trace
        // logging is off.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Downloaded event data: timestamp: {}, lon: {}, lat: {}, hr: {}, mask: {}", timestamp, longitude, latitude, heartRate, mask);
        }

        ReadingEvent retval = new ReadingEvent();
        // A point with both coordinates at 0 but a positive heart rate or stride rate gets event
        // code HRM_SDM_EVENT. Every other point keeps the ReadingEvent default code.
        if ((latitude == 0) && (longitude == 0) && ((heartRate > 0) || (sr > 0))) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Set eventCode to {}", WorkoutEventConstants.HRM_SDM_EVENT);
            }
            retval.setEventCode(WorkoutEventConstants.HRM_SDM_EVENT);
        }
        retval.setTimestamp(convertTimestamp(timestamp));
        retval.setCalories(calories);
        retval.setDistance(distance);
        retval.setHrm(heartRate);
        retval.setIntervalOrderNumber(intervalOrderNumber);
        retval.setSpeed(speed);
        retval.setLatitude(latitude);
        retval.setLongitude(longitude);
        retval.setAltitude(altitude);
        retval.setLatLonAccuracy(accuracy);
        retval.setStrideRate(sr);
        retval.setTotalSteps(steps);
        return retval;
    }

    /**
     * Convert timestamp in seconds to milliseconds; a null timestamp gives 0
     */
    protected long convertTimestamp(Float timestamp) {
        long retval = 0L;
        if (timestamp != null) {
            // A long times a Float is computed in float arithmetic, and the cast truncates toward
            // zero. So 1.5 gives 1500 and 2.0004 gives 2000.
            retval = (long) (TO_MILLIS * timestamp);
        }
        return retval;
    }

}
