/*
 * Decodes one workout marker line into a typed event. Each record is one string token whose
 * tab-separated fields are a timestamp, an event code and an optional info string. Records that
 * are too short or carry a skipped code are passed over until a usable one is found. The code
 * selects a narration, song start, lap marker or reading event. Every result then gets the
 * converted timestamp and the code as a byte.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reader of workout marker.
 */
public class WorkoutMarkerReader extends WorkoutDataPointReader {

    /**
     * Positions within the comma-separated narration info: trigger, target speed, duration and
     * duration type.
     */
    private static final int ADDITIONAL_INFO_FIELD_TRIGGER = 0;
    private static final int ADDITIONAL_INFO_FIELD_TARGET_SPEED = 1;
    private static final int ADDITIONAL_INFO_FIELD_DURATION = 2;
    private static final int ADDITIONAL_INFO_FIELD_DURATION_TYPE = 3;

    /**
     * Event codes in this shared static set are dropped by skipRecord. The static block puts 27 in
     * it.
     */
    private static final Set<Byte> skippedEvents = new HashSet<Byte>();

    static {
        skippedEvents.add((byte) 27);
    }

    @Override
    public WorkoutEvent read(StreamTabTokenizer tokenizer, WorkoutEvent target, boolean historicalRead)
            throws IOException {
        String[] fields;
        // The loop body is empty. The assignment in the condition consumes one more token per pass
        // and leaves fields holding the first record that is not skipped.
        while (skipRecord(fields = readNextRecord(tokenizer))) {
        }

        Float timestamp = Float.valueOf(fields[0]);
        Integer eventCode = Integer.valueOf(fields[1]);
        // With only two fields the info stays empty, and song start events store it as is.
        String additionalEventInfo = "";
        if (fields.length > 2) {
            additionalEventInfo = fields[2];
        }

        WorkoutEvent retval;
        // Any code other than the narration, song start and lap marker codes gives a ReadingEvent.
        if (eventCode == WorkoutEventConstants.NARRATION_EVENT) {
            retval = readNarrationEvent(additionalEventInfo);
        } else if (eventCode == WorkoutEventConstants.SONG_START_EVENT) {
            retval = readSongStartEnvent(additionalEventInfo);
        } else if ((eventCode == WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE) || (eventCode == WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE)
                || (eventCode == WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE) || (eventCode == WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM)) {
            retval = readLapMarker();
        } else {
            retval = readWorkoutReadingEvent();
        }

        retval.setTimestamp(convertTimestamp(timestamp));
        // The code is narrowed to a byte here. skipRecord has already parsed the same field with
        // Byte.parseByte.
        retval.setEventCode((byte) eventCode.intValue());
        return retval;
    }

    private boolean skipRecord(String[] fields) {
        // Length is checked first, so fields[1] is read only when it exists. A code outside the
        // byte range makes parseByte throw NumberFormatException.
        return fields.length < 2 || skippedEvents.contains(Byte.parseByte(fields[1]));

    }

    private String[] readNextRecord(StreamTabTokenizer tokenizer) throws IOException {
        return tokenizer.nextStringToken().split("\\t");
    }

    private WorkoutEvent readNarrationEvent(String additionalEventInfo) {
        NarrationEvent event = new NarrationEvent();

        // Info such as "3,120,60,1" gives trigger 3, target speed 120, duration 60 and duration
        // type 1. The indexing below needs at least four integer parts.
        String[] fields = additionalEventInfo.split(",");

        event.setTrigger(Integer.parseInt(fields[ADDITIONAL_INFO_FIELD_TRIGGER]));
        event.setTargetSpeed(Integer.parseInt(fields[ADDITIONAL_INFO_FIELD_TARGET_SPEED]));
        event.setDuration(Integer.parseInt(fields[ADDITIONAL_INFO_FIELD_DURATION]));
        event.setDurationType(Integer.parseInt(fields[ADDITIONAL_INFO_FIELD_DURATION_TYPE]));

        return event;
    }

    private WorkoutEvent readSongStartEnvent(String additionalEventInfo) {
        SongStartEvent event = new SongStartEvent();
        event.setSongInfo(additionalEventInfo);
        return event;
    }
    
    private WorkoutEvent readLapMarker() {
        return new LapMarker();
    }

    private WorkoutEvent readWorkoutReadingEvent() {
        ReadingEvent retval = new ReadingEvent();
        // Any code not matched above becomes a ReadingEvent with heart rate -1. Only its timestamp
        // and code are filled in afterwards.
        retval.setHrm(-1);
        return retval;
    }
}
