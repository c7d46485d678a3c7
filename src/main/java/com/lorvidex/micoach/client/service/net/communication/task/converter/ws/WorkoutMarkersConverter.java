package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutMarkers;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.TokenStreamReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutMarkerReader;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.InputStream;

/**
 * Reads the markers string of a workout: one record per line, its fields (time in seconds, event
 * code, optional extra info) separated by tabs.
 */
public class WorkoutMarkersConverter extends AbstractWorkoutEventListConverter<WorkoutMarkers> {

    /** Only line breaks end a token; the marker reader splits the record at the tabs. */
    private static final String RECORD_SEPARATOR = "\\r?\\n";

    @Override
    protected StreamTabTokenizer getStreamTabTokenizer(InputStream is, long contentLength) {
        StreamTabTokenizer tokenizer = new StreamTabTokenizer(is, null, contentLength);
        tokenizer.setPattern(RECORD_SEPARATOR);
        return tokenizer;
    }

    @Override
    protected TokenStreamReader<? extends WorkoutEvent> getReader() {
        return new WorkoutMarkerReader();
    }

    @Override
    protected WorkoutMarkers createTarget() {
        return new WorkoutMarkers();
    }
}
