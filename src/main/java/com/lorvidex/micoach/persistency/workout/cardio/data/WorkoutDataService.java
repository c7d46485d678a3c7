package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * WorkoutDataService persist information, during a workout, to be used when uploading data and find information about
 * the current workout.
 */
public interface WorkoutDataService extends ResetableEntityService {

    /**
     * Adds a general <code>WorkoutEvent</code>.
     * 
     * @param event
     *            the workout event to be added.
     * 
     * @throws DataAccessException
     *             unable to persist event.
     */
    <T extends WorkoutEvent> void addEvent(T event) throws DataAccessException;

    /**
     * Adds a collection of <code>WorkoutEvent</code> to the persistency.
     * 
     * @param events
     *            the events collection
     * 
     * @throws DataAccessException
     *             unable to persist event.
     */
    void addEvents(List<WorkoutEvent> events) throws DataAccessException;

    void addNarrationEvent(long timestamp, int textID, int mp3Size, int textSize, int narrationLevel)
            throws DataAccessException;

    /**
     * Adds a song start event.
     * 
     * @param songId
     *            the song id
     * 
     * @throws DataAccessException
     *             unable to persist event.
     */
    void addSongStartEvent(String songId) throws DataAccessException;

    /**
     * SQLiteWorkoutLapService stores both auto and manual laps through this method. Calling it
     * directly skips that service's auto lap limit and count.
     */
    void addLapMarker(LapMarker marker) throws DataAccessException;

    /**
     * Storing markers here also skips the auto lap limit kept by SQLiteWorkoutLapService.
     */
    void addLapMarkers(List<LapMarker> markers) throws DataAccessException;

    void addStatusEvent(GpsReading reading, WorkoutStatistics totalStats) throws DataAccessException;

    void addReading(ReadingRow reading, int hrm) throws DataAccessException;

    void addReadings(List<ReadingRow> readings, int hrm) throws DataAccessException;

    /**
     * Number of workout events persisted.
     * 
     * @return number of workout events persisted
     * 
     * @throws DataAccessException
     *             unable to access DB.
     */
    int getEventCount() throws DataAccessException;

    boolean hasData() throws DataAccessException;

    long getFirstNarrationTimestamp() throws DataAccessException;

    /**
     * Readings are selected by byte event code, in the same way as lap markers.
     */
    Iterator<? extends ReadingEvent> getReadingEventsIterator(Set<Byte> readingCodes) throws DataAccessException;

    /**
     * Codes are byte event codes. The lap service uses 30 for auto laps, 31 for manual laps, 32
     * for mile splits and 33 for kilometre splits.
     */
    Iterator<? extends LapMarker> getLapMarkerIterator(Set<Byte> lapMarkerCodes) throws DataAccessException;

    WorkoutLapService getLapService() throws DataAccessException;

    List<WorkoutEvent> getData() throws DataAccessException;

    InputStream getRawData() throws DataAccessException;

    long getDataSize() throws DataAccessException;

    InputStream getPagedRawData(int offset, int pageSize) throws DataAccessException;

    void flush() throws DataAccessException;

}
