package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.TokenStreamReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutDataPointReader;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.InputStream;

/**
 * Reads the data points string of a workout: records of thirteen fields, fields separated by
 * tabs and records by line breaks.
 */
public class WorkoutDataPointsConverter extends AbstractWorkoutEventListConverter<WorkoutDataPoints> {

    /** Fields and records both end a token. */
    private static final String FIELD_OR_RECORD_SEPARATOR = "\\t|\\r?\\n";

    @Override
    protected StreamTabTokenizer getStreamTabTokenizer(InputStream is, long contentLength) {
        StreamTabTokenizer tokenizer = new StreamTabTokenizer(is, null, contentLength);
        tokenizer.setPattern(FIELD_OR_RECORD_SEPARATOR);
        return tokenizer;
    }

    @Override
    protected TokenStreamReader<? extends WorkoutEvent> getReader() {
        return new WorkoutDataPointReader();
    }

    @Override
    protected WorkoutDataPoints createTarget() {
        return new WorkoutDataPoints();
    }
}
