package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The start of a song during the workout (event code 12).
 */
@DatabaseTable(tableName = "WorkoutData_SongStartEvents")
public class SongStartEvent extends NarrationEvent {

    public static final byte SONG_START_EVENT_CODE = 12;

    // ORMLite needs the empty constructor
    public SongStartEvent() {
        setEventCode(SONG_START_EVENT_CODE);
    }

    public SongStartEvent(String songInfo) {
        this();
        setSongInfo(songInfo);
    }

    @Override
    public boolean hasNarrationData() {
        return false;
    }
}
