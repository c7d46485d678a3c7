/*
 * Writes and reads the events recorded during one workout. The events are spread over several
 * event tables, and each row carries the workout's timestamp as its link. Writes set that
 * timestamp on each event and create it at once, and batch writes share one transaction. Reads and
 * counts go through SQLiteWorkoutDataQueryHelper or query each event class in turn. The helper,
 * time provider and lap limit are field-injected, so an instance must go through injection before
 * any method is used. Raw-stream access is not offered here and fails with a DataAccessException.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEventFactory;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataQueryHelper;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The recorded data of one workout, kept in the event tables of the database. Every event is tied
 * to the workout by its timestamp.
 */
public class SQLiteWorkoutDataService implements WorkoutDataService {

    /**
     * Message shared by the three raw-data methods, each of which always throws it.
     */
    private static final String NOT_SUPPORTED = "Not supported in SQLiteWorkoutDataService.";

    private final CompletedWorkout workout;

    /**
     * Each service has its own factory, which turns GPS readings and reading rows into reading
     * events.
     */
    private final ReadingEventFactory readingEventFactory = new ReadingEventFactory();

    @Inject
    private MicoachOrmHelper helper;

    @Inject
    private TimeProvider timeProvider;

    /**
     * The initializer holds the value until injection replaces it, and getLapService passes it on
     * to each lap service it creates.
     */
    @Inject
    @Named(WorkoutLapService.MAX_AUTO_LAP_COUNT_KEY)
    private int maxAutoLapCount = WorkoutLapService.DEFAULT_MAX_AUTOLAP_COUNT;

    /**
     * The fields are injected after construction.
     */
    public SQLiteWorkoutDataService(CompletedWorkout workout) {
        this.workout = workout;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        // This workout's rows are deleted from every event table in one transaction, so an SQL
        // error ends it without success and no table is left half cleared.
        helper.getDatabase().beginTransaction();
        try {
            for (Class<WorkoutEvent> clazz : SQLiteWorkoutDataQueryHelper.EVENT_CLASSES) {
                DeleteBuilder<WorkoutEvent, Integer> builder = helper.getWorkoutEventDao(clazz).deleteBuilder();
                builder.where().eq(WorkoutEvent.WORKOUT_TS_FIELD, workout.getWorkoutTs());
                builder.delete();
            }
            helper.getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } finally {
            helper.getDatabase().endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends WorkoutEvent> void addEvent(T event) throws DataAccessException {
        try {
            // The workout timestamp is set before the write and replaces any value already on the
            // event; it is what ties each row to this workout.
            event.setWorkoutTs(workout.getWorkoutTs());
            // The DAO is chosen by the event's runtime class, so each subclass goes to its own
            // table; the cast is unchecked because getClass gives only Class<? extends
            // WorkoutEvent>.
            Dao<T, Integer> dao = helper.getWorkoutEventDao((Class<T>) event.getClass());
            dao.create(event);
        } catch (SQLException e) {
            throw new DataAccessException("Can not write data", e);
        }
    }

    @Override
    public void addEvents(List<WorkoutEvent> events) throws DataAccessException {
        // If one addEvent throws, the finally block ends the transaction without marking it
        // successful. For example, with three events and the second failing, none of them stays
        // written.
        helper.getDatabase().beginTransaction();
        try {
            for (WorkoutEvent event : events) {
                addEvent(event);
            }
            helper.getDatabase().setTransactionSuccessful();
        } finally {
            helper.getDatabase().endTransaction();
        }
    }

    @Override
    public void addNarrationEvent(long timestamp, int textID, int mp3Size, int textSize, int narrationLevel)
            throws DataAccessException {
        NarrationEvent event = new NarrationEvent(textID, mp3Size, textSize, narrationLevel);
        event.setTimestamp(timestamp);
        addEvent(event);
    }

    @Override
    public void addSongStartEvent(String songId) throws DataAccessException {
        SongStartEvent event = new SongStartEvent(songId);
        // The current time goes through UtilsMath.longToFactor10 with -1 before it becomes the
        // timestamp, while addNarrationEvent takes the caller's timestamp as given.
        event.setTimestamp(UtilsMath.longToFactor10(timeProvider.now(), -1));
        addEvent(event);
    }

    @Override
    public void addLapMarker(LapMarker marker) throws DataAccessException {
        addEvent(marker);
    }

    @Override
    public void addLapMarkers(List<LapMarker> markers) throws DataAccessException {
        // The markers are copied into a List<WorkoutEvent> because a List<LapMarker> cannot be
        // passed as one; they are all written in one transaction.
        addEvents(new ArrayList<WorkoutEvent>(markers));
    }

    @Override
    public void addStatusEvent(GpsReading reading, WorkoutStatistics totalStats) throws DataAccessException {
        ReadingEvent event = readingEventFactory.create(reading, totalStats);
        // No event is written when none could be built from the reading.
        if (event != null) {
            addEvent(event);
        }
    }

    /**
     * @param intervalNumber order number of the interval the reading belongs to
     */
    @Override
    public void addReading(ReadingRow reading, int intervalNumber) throws DataAccessException {
        addEvent(readingEventFactory.create(reading, intervalNumber, 0L));
    }

    @Override
    public void addReadings(List<ReadingRow> readings, int intervalNumber) throws DataAccessException {
        List<WorkoutEvent> events = new ArrayList<WorkoutEvent>();
        for (ReadingRow reading : readings) {
            // Each row becomes one event tagged with the same interval number and 0L, and
            // addEvents writes the whole list in one transaction.
            events.add(readingEventFactory.create(reading, intervalNumber, 0L));
        }
        addEvents(events);
    }

    @Override
    public int getEventCount() throws DataAccessException {
        try {
            // The helper's count is narrowed to int to fit the interface.
            return (int) SQLiteWorkoutDataQueryHelper.countEvents(helper, workout);
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }

    @Override
    public boolean hasData() throws DataAccessException {
        // Any count above zero means there is data; zero means there is none.
        return getEventCount() > 0;
    }

    @Override
    public long getFirstNarrationTimestamp() throws DataAccessException {
        try {
            return SQLiteWorkoutDataQueryHelper.queryFirstNarrationEventTimestamp(helper, workout);
        } catch (SQLException e) {
            // Any SQL error here is reported as having no narration data.
            throw new DataAccessException("No narration data.", e);
        }
    }

    @Override
    public Iterator<? extends ReadingEvent> getReadingEventsIterator(Set<Byte> readingCodes)
            throws DataAccessException {
        try {
            // If the returned iterator is a CloseableIterator, callers can release its cursor with
            // IteratorUtil.close.
            return SQLiteWorkoutDataQueryHelper.queryReadingEvents(helper, workout, readingCodes);
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }

    @Override
    public Iterator<? extends LapMarker> getLapMarkerIterator(Set<Byte> lapMarkerCodes) throws DataAccessException {
        try {
            return SQLiteWorkoutDataQueryHelper.queryLapMarkers(helper, workout, lapMarkerCodes);
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }

    @Override
    public WorkoutLapService getLapService() throws DataAccessException {
        // Each call makes a new lap service working over this data service, the same workout and
        // the same helper, with the injected lap limit applied.
        SQLiteWorkoutLapService lapService = new SQLiteWorkoutLapService(this, workout, helper);
        lapService.setMaxAutoLapCount(maxAutoLapCount);
        return lapService;
    }

    /**
     * @return all events of the workout, in time order
     */
    @Override
    public List<WorkoutEvent> getData() throws DataAccessException {
        List<WorkoutEvent> events = new ArrayList<WorkoutEvent>();
        try {
            // Each event class is queried on its own, so the rows come grouped by table until the
            // sort below merges them into one time line.
            for (Class<WorkoutEvent> clazz : SQLiteWorkoutDataQueryHelper.EVENT_CLASSES) {
                events.addAll(helper.getWorkoutEventDao(clazz).queryBuilder().where()
                        .eq(WorkoutEvent.WORKOUT_TS_FIELD, workout.getWorkoutTs()).query());
            }
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
        Collections.sort(events, new Comparator<WorkoutEvent>() {
            @Override
            public int compare(WorkoutEvent first, WorkoutEvent second) {
                // Long.compare avoids the overflow that subtracting two timestamps could cause.
                // Collections.sort is stable, so equal timestamps keep their table order; for
                // example, 30, 10 and 20 come out as 10, 20 and 30.
                return Long.compare(first.getTimestamp(), second.getTimestamp());
            }
        });
        return events;
    }

    @Override
    public InputStream getRawData() throws DataAccessException {
        // Raw streams, the data size and paged reads all fail here with the same message.
        throw new DataAccessException(NOT_SUPPORTED);
    }

    @Override
    public long getDataSize() throws DataAccessException {
        throw new DataAccessException(NOT_SUPPORTED);
    }

    @Override
    public InputStream getPagedRawData(int offset, int pageSize) throws DataAccessException {
        throw new DataAccessException(NOT_SUPPORTED);
    }

    /**
     * Every event is written when it is added, so there is nothing left to write.
     */
    @Override
    public void flush() throws DataAccessException {
    }
}
