/*
 * Computes and stores lap and split data for one completed workout, reading lap markers and sensor
 * readings through ORMLite DAOs from MicoachOrmHelper and writing new markers through
 * WorkoutDataService. Lap and split lists are queried by workout timestamp and event code in
 * timestamp order. An artificial end marker with timestamp Long.MAX_VALUE is then appended so the
 * lap still in progress has an entry, and the counting methods add one to match. Per-lap
 * statistics combine a duration from marker timestamps minus pause, calories and distance from the
 * readings bounding each interval, and heart-rate sums over the readings between them. An auto lap
 * counter, loaded in the constructor and kept in step by the add and remove methods, enforces the
 * limit set through setMaxAutoLapCount.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEndMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.lorvidex.utils.UtilsMath;
import com.j256.ormlite.misc.IOUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service which operates on workout lap data.
 */
public class SQLiteWorkoutLapService implements WorkoutLapService {

    /**
     * Timestamp given to the artificial end marker; methods compare a marker timestamp against it
     * to detect the lap in progress, while addWorkoutEndMarker and calculatePauseTime use
     * Long.MAX_VALUE directly, which is the same value.
     */
    private static final long WORKOUT_END_MARKER = Long.MAX_VALUE;
    /**
     * Factor between the distance from WorkoutStatistics.getTotalDistance(true) and the integer
     * distance kept in readings: it is multiplied in when storing or comparing, and divided out
     * before UtilsMath.kmToMiles.
     */
    private static final float KILOMETER = 1000F;
    /**
     * Turns getTotalWorkoutDurationSecs into the same unit as scaled marker timestamps and
     * workoutTs.
     */
    private static final int TO_MILLIS = 1000;
    private static final String SUM_HRM_FIELD = "SUM(hrm)";
    private static final String COUNT_TOTAL_READING = "COUNT(id)";
    /**
     * Marker and reading timestamps and cumulative pauses are multiplied by this to match the unit
     * of workoutTs, and workoutTs is divided by it to go the other way; e.g. a marker timestamp of
     * 130000 becomes 1300000.
     */
    private static final int TEN_MILLISEC_QUOTIENT = 10;
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteWorkoutLapService.class);
    /**
     * One column type per selected column of the raw SUM/COUNT query, so both results come back as
     * Integer for the casts in calculateAverageValues.
     */
    private static final DataType[] AVG_TYPES = new DataType[] { DataType.INTEGER, DataType.INTEGER };
    private MicoachOrmHelper ormHelper;
    /**
     * Number of stored markers with the auto lap code (splits are not counted) for this workout;
     * loaded in the constructor, incremented by addAutoLapMarker and reset to 0 after
     * removeCachedAutoLapMarkers deletes.
     */
    private long cachedAutoLapCount;
    /**
     * Limit checked by canAddAutoLap; it is 0 until setMaxAutoLapCount is called, so no auto lap
     * can be added before then.
     */
    private int maxAutoLapCount;
    private CompletedWorkout workout;
    private WorkoutDataService workoutDataService;

    /**
     * Instantiates a new SQLite workout lap service.
     * 
     * @param workoutDataService
     *            the workout data service
     * @param workout
     *            the workout
     * @param ormHelper
     *            the orm helper
     */
    public SQLiteWorkoutLapService(WorkoutDataService workoutDataService, CompletedWorkout workout,
            MicoachOrmHelper ormHelper) {
        this.workoutDataService = workoutDataService;
        this.ormHelper = ormHelper;
        this.workout = workout;
        // Must run after the fields are assigned, because the count query uses ormHelper and the
        // workout timestamp.
        cacheAutoLapCount();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#calculateLapStatistics(int, boolean,
     * com.lorvidex .micoach.client.store.domain.data.WorkoutStatistics)
     */
    @Override
    public WorkoutStatistics calculateLapStatistics(int lapIndex, boolean autoLap,
            WorkoutStatistics latestWorkoutStatistics) throws DataAccessException {

        WorkoutStatistics lapStatistics;

        // The list ends with the artificial end marker, so an index equal to the stored lap count
        // selects the lap in progress; e.g. with two stored laps, index 2 gives the running lap
        // measured from the marker at index 1.
        List<LapMarker> laps = getLaps(autoLap);

        if (laps.size() > lapIndex) {
            LapMarker currentLapMarker = laps.get(lapIndex);

            // The first lap has no predecessor, so null makes the interval start at the workout
            // start.
            lapStatistics = calculateLapStatistics(currentLapMarker, lapIndex > 0 ? laps.get(lapIndex - 1) : null,
                    latestWorkoutStatistics);
            // The calibration factor is not derived per lap; it is copied from the whole workout.
            lapStatistics.setCalibrationFactor(workout.getStatistics().getCalibrationFactor());

        } else {
            // An out-of-range index is logged and answered with null rather than an exception, so
            // callers must check the result.
            LOGGER.warn("No such lap. Lap count: {}, requested index: {}", laps.size(), lapIndex);
            lapStatistics = null;
        }

        return lapStatistics;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#getLaps(boolean)
     */
    @Override
    public List<LapMarker> getLaps(boolean autoLap) throws DataAccessException {
        Dao<LapMarker, Integer> workoutEventDao = getLapMarkerDao();
        QueryBuilder<LapMarker, Integer> qbr = workoutEventDao.queryBuilder();

        List<LapMarker> markers;
        try {
            // Ascending timestamp order lets index i and i - 1 serve as a lap and its predecessor.
            markers = qbr
                    .orderBy("timestamp", true)
                    .where()
                    .eq("workoutTs", workout.getWorkoutTs())
                    .and()
                    .eq("eventCode",
                    // depending upon fact whether this is auto lap we pass different events to be queried
                            getEventCode(autoLap)).query();
            // Appended after the query, so it is last regardless of sort order and keeps the list
            // size equal to getLapCount(autoLap).
            addWorkoutEndMarker(markers, autoLap);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return markers;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#getSplitCount(boolean)
     */
    @Override
    public long getSplitCount(boolean byKM) throws DataAccessException {
        long countOf;
        try {
            Dao<LapMarker, Integer> dao = getLapMarkerDao();


            PreparedQuery<LapMarker> query =
                    dao.queryBuilder().setCountOf(true).where().eq("workoutTs",
                            workout.getWorkoutTs()).and().eq("eventCode",
                            getSplitEventCode(byKM)).prepare();

            // Counts only stored split markers of the chosen unit; the caller gets one more for
            // the split still running, matching the end marker that getSplits appends.
            countOf = dao.countOf(query);

        } catch (SQLException e) {
            throw new DataAccessException("Can not have workout dao.", e);
        }
        // +1 for last split (now)
        return countOf + 1;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#getSplits(boolean)
     */
    @Override
    public Collection<LapMarker> getSplits(boolean byKM) throws DataAccessException {

        Dao<LapMarker, Integer> workoutEventDao = getLapMarkerDao();
        QueryBuilder<LapMarker, Integer> qbr = workoutEventDao.queryBuilder();

        List<LapMarker> markers;
        try {
            markers = qbr
                    .orderBy("timestamp", true)
                    .where()
                    .eq("workoutTs", workout.getWorkoutTs())
                    .and()
                    .eq("eventCode",
                    // depending upon fact whether splits are by kilometer or by mile we pass different events
                            getSplitEventCode(byKM)).query();
            // The end marker for splits is created with the auto flag set, whichever unit is
            // requested.
            addWorkoutEndMarker(markers, true);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return markers;

    }

    private byte getEventCode(boolean autoLap) {
        return autoLap ? WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE : WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE;
    }

    private byte getSplitEventCode(boolean byKM) {
        return byKM ? WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM : WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE;
    }

    private void addWorkoutEndMarker(List<LapMarker> markers, boolean autoLap) {
        // workout end marker is artificial, so its timestamp is maximal to keep it after every real lap
        long timestamp = Long.MAX_VALUE;

        // Carrying Long.MAX_VALUE is what lets calculateLapTime, calculatePauseTime,
        // findIntervalEndEvent and calculateDuration recognize this marker.
        LapMarker endMarker = new WorkoutEndMarker(timestamp, autoLap);
        markers.add(endMarker);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#calculateLapStatistics(com.lorvidex.micoach
     * .client.store.domain.workout.event.LapMarker)
     */
    @Override
    public WorkoutStatistics calculateLapStatistics(LapMarker marker) throws DataAccessException {
        LapMarker prevLapMarker;
        try {
            // With no list index available here, the nearest earlier marker of the same auto or
            // manual kind is looked up in the database; null means this is the first lap.
            prevLapMarker = queryLapMarkerBefore(marker);
            // no cached workout statistics are passed here
            return calculateLapStatistics(marker, prevLapMarker, null);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

    /**
     * Builds statistics for the interval between prevLapMarker (or the workout start) and marker:
     * duration net of pause, calories and distance from the readings bounding the interval, then
     * the heart-rate sum and count within it.
     */
    private WorkoutStatistics calculateLapStatistics(LapMarker marker, LapMarker prevLapMarker,
            WorkoutStatistics latestWorkoutStatistics) throws DataAccessException {
        WorkoutStatistics outStatistics = new WorkoutStatistics();

        try {
            long prevTimestamp = prevLapMarker == null ? 0 : prevLapMarker.getTimestamp();
            long intervalEndTimestamp = marker.getTimestamp();

            // Pause time calculation
            long pauseTimeInBetween = calculatePauseTime(prevLapMarker, marker);

            // find first & last sensor value in interval
            List<ReadingEvent> events = new ArrayList<ReadingEvent>();

            // The start reading must be added before the end reading, because
            // calculateIntervalValues treats index 0 as start and the last entry as end; the
            // returned start is in marker timestamp units.
            long intervalStartTimestamp = findIntervalStartEvent(prevTimestamp, events);

            findIntervalEndEvent(intervalEndTimestamp, events);

            calculateIntervalValues(outStatistics, intervalStartTimestamp, intervalEndTimestamp, events,
                    pauseTimeInBetween, latestWorkoutStatistics);

            calculateAverageValues(outStatistics, intervalStartTimestamp, intervalEndTimestamp);

            return outStatistics;
        } catch (Exception e) {
            // Every failure, not only SQLException, is wrapped, so callers see just
            // DataAccessException.
            throw new DataAccessException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#calculateLapTime(com.lorvidex.micoach.client
     * .store.domain.workout.event.LapMarker, com.lorvidex.micoach.client.store.domain.workout.event.LapMarker)
     */
    @Override
    public long calculateLapTime(LapMarker first, LapMarker second) {
        long retval = 0l;

        // Without a closing marker there is no lap, so the result stays 0.
        if (second != null) {

            // A null first marker means the first lap, which starts at workoutTs, already in the
            // full unit; otherwise the marker timestamp is scaled.
            long timeStampFirst = first == null ? workout.getWorkoutTs() : first.getTimestamp()
                    * TEN_MILLISEC_QUOTIENT;
            long timeStampSecond = second.getTimestamp() * TEN_MILLISEC_QUOTIENT;

            long pauseInBetween = calculatePauseTime(first, second);

            // Example: workoutTs 1000000, first marker at 130000 with cumulative pause 1000 (10000
            // scaled), duration 600 s: elapsed at first = 1300000 - 10000 - 1000000 = 290000, so
            // lap = 600000 - 290000 = 310000.
            if (second.getTimestamp() == WORKOUT_END_MARKER) {
                // The end marker has no real timestamp, so the lap runs to the end of the workout.
                retval = workout.getStatistics().getTotalWorkoutDurationSecs() * TO_MILLIS
                        - (timeStampFirst - pauseInBetween - workout.getWorkoutTs());
            } else {
                // Example: markers at 130000 and 160000 with cumulative pauses 1000 and 3000 give
                // 1600000 - 1300000 - 20000 = 280000.
                retval = (timeStampSecond - timeStampFirst - pauseInBetween);
            }
        }

        // Negative results are clamped to 0.
        return Math.max(retval, 0);
    }

    /**
     * Returns the pause within a lap, scaled like the timestamps; second must not be null. For the
     * end marker the result is the pause accumulated up to first, which calculateLapTime and
     * calculateDuration subtract from the elapsed time at the lap start.
     */
    private long calculatePauseTime(LapMarker first, LapMarker second) {
        long cumulativePauseAtBeginning;

        if (first == null) {
            cumulativePauseAtBeginning = 0l;
        } else {
            cumulativePauseAtBeginning = first.getCumulativePause() * TEN_MILLISEC_QUOTIENT;
        }

        long cumulativePauseAtEnd = second.getCumulativePause() * TEN_MILLISEC_QUOTIENT;
        // for the workout end marker the pause of the previous marker is kept as it is; otherwise the pause
        // within the lap is the difference of the cumulative pauses
        if (second.getTimestamp() != Long.MAX_VALUE) {
            // Clamped so a cumulative pause that decreases between markers cannot yield a negative
            // pause.
            cumulativePauseAtBeginning = Math.max(0l, cumulativePauseAtEnd - cumulativePauseAtBeginning);
        }
        long pauseTimeInBetween = cumulativePauseAtBeginning;
        return pauseTimeInBetween;
    }

    private long findIntervalStartEvent(long previousLapTimestamp, List<ReadingEvent> events) throws SQLException {
        long retval = previousLapTimestamp;
        // Only a positive timestamp is looked up; 0, which calculateLapStatistics passes when
        // there is no previous marker, takes the workout-start branch.
        if (previousLapTimestamp > 0) {
            // add last good event before lap marker as first interval event
            ReadingEvent firstReading = queryLastReadingBefore(previousLapTimestamp);
            // If no reading is found, events then holds at most the end reading, so
            // calculateIntervalValues skips calories and distance.
            if (firstReading != null) {
                events.add(firstReading);
            }
        } else {
            // if this is first lap(manual or auto), use 0
            events.add(new ReadingEvent());
            // if this is first lap marker and we have no previous lap so timestamp start should be set to beginning of
            // workout
            retval = workout.getWorkoutTs() / TEN_MILLISEC_QUOTIENT;
        }
        // For the first lap this is workoutTs converted to marker units so calculateDuration and
        // calculateAverageValues can compare it with marker and reading timestamps; e.g. workoutTs
        // 1000005 becomes 100000, dropping the last digit.
        return retval;
    }

    private void findIntervalEndEvent(long currentLapTimestamp, List<ReadingEvent> events) throws SQLException {
        // For the end marker the timestamp is Long.MAX_VALUE, so the exact match fails and the
        // fallback returns the latest reading of the workout.
        ReadingEvent lastReading = queryLastReadingBefore(currentLapTimestamp);
        if (lastReading != null) {
            events.add(lastReading);
        }

        // this is end marker set total statistics value into it
        if (currentLapTimestamp == WORKOUT_END_MARKER && lastReading != null) {
            // Replaces the loaded reading's calories and distance with the workout totals, so the
            // lap in progress ends at the final totals rather than at the last stored reading;
            // only this in-memory object is changed here.
            lastReading.setCalories(workout.getStatistics().getTotalCaloriesInt());
            lastReading.setDistance((int) (workout.getStatistics().getTotalDistance(true) * KILOMETER));
        }
    }

    private void calculateIntervalValues(WorkoutStatistics outStatistics, long intervalStartTimestamp,
            long intervalEndTimestamp, List<ReadingEvent> events, long pauseTimeInbetween,
            WorkoutStatistics latestWorkoutStatistics) throws SQLException {
        calculateDuration(outStatistics, intervalStartTimestamp, intervalEndTimestamp, pauseTimeInbetween);
        // Calories and distance need both a start and an end reading; with fewer, only the
        // duration is set.
        if (events.size() > 1) {
            ReadingEvent firstEvent = events.get(0);
            ReadingEvent lastEvent = events.get(events.size() - 1);

            outStatistics.setCurrentHeartRate(firstEvent.getHrm());

            // calories
            outStatistics.setTotalCalories(Math.max((lastEvent.getCalories() - firstEvent.getCalories()), 0));
            // Only calculateLapStatistics(int, boolean, WorkoutStatistics) can supply non-null
            // cached statistics; the marker-based overload passes null.
            calculateDistance(outStatistics, firstEvent, lastEvent, latestWorkoutStatistics);

        }
    }

    private void calculateDuration(WorkoutStatistics outStatistics, long intervalStartTimestamp,
            long intervalEndTimestamp, long pauseTimeInbetween) {

        long totalDuration;

        // duration
        if (intervalEndTimestamp == Long.MAX_VALUE) {
            // Time already spent before this lap: the start scaled back to the full unit, minus
            // the pause up to the start, minus the workout start, which is the same arithmetic
            // calculateLapTime uses for the end marker.
            long totalDurationAtLastMarker = intervalStartTimestamp * TEN_MILLISEC_QUOTIENT - pauseTimeInbetween
                    - workout.getWorkoutTs();

            totalDuration = workout.getStatistics().getTotalWorkoutDurationSecs() * TO_MILLIS
                    - totalDurationAtLastMarker;
        } else {
            // Example: start 130000, end 160000 and pause 20000 give 300000 - 20000 = 280000.
            totalDuration = (intervalEndTimestamp - intervalStartTimestamp) * TEN_MILLISEC_QUOTIENT - pauseTimeInbetween;
        }

        outStatistics.setTotalWorkoutDuration(Math.max(totalDuration, 0));
    }

    private void calculateDistance(WorkoutStatistics outStatistics, ReadingEvent firstEvent, ReadingEvent lastEvent,
            WorkoutStatistics cachedStatistics) {
        // distance
        int dbDistance = lastEvent.getDistance();
        int cachedDistance = 0;
        if (cachedStatistics != null) {
            // Scaled by KILOMETER into the same integer unit as the reading distances so the two
            // can be compared.
            cachedDistance = (int) (cachedStatistics.getTotalDistance(true) * KILOMETER);
        }

        // the stored reading may still hold an older distance, so the larger of the cached and stored values is used
        int mostRecentDistance = Math.max(cachedDistance, dbDistance);

        // Both bounds are divided by KILOMETER and passed through UtilsMath.kmToMiles before
        // subtracting; e.g. distances 1500 and 4000 give kmToMiles(4.0) - kmToMiles(1.5), and a
        // negative difference is stored as 0.
        outStatistics
                .setTotalDistance(Math.max(
                        UtilsMath.kmToMiles(mostRecentDistance / KILOMETER)
                                - UtilsMath.kmToMiles(firstEvent.getDistance() / KILOMETER), 0F));
    }

    // Bounding time because of time alignment of time values between workout events and readings
    private void calculateAverageValues(WorkoutStatistics outStatistics, long intervalStartTimestamp,
            long intervalEndTimestamp) throws SQLException {
        // Sums and counts heart-rate values of this workout's readings with timestamps in [start,
        // end); the hrm > -1 condition leaves out readings whose hrm is -1 or less.
        Dao<ReadingEvent, Integer> dao = ormHelper.getWorkoutEventDao(ReadingEvent.class);

        PreparedQuery<ReadingEvent> query =
                dao.queryBuilder().selectRaw(SUM_HRM_FIELD, COUNT_TOTAL_READING).where().eq(
                        "workoutTs", workout.getWorkoutTs()).and().ge(
                        "timestamp", intervalStartTimestamp).and().lt(
                        "timestamp", intervalEndTimestamp).and().gt("hrm",
                        -1).prepare();

        // The SQL built by the query builder is run raw, with AVG_TYPES converting both columns to
        // Integer.
        GenericRawResults<Object[]> rawResults = dao.queryRaw(query.getStatement(), AVG_TYPES);
        // An aggregate query without grouping yields one row, so only the first result is read.
        Object[] results = rawResults.getFirstResult();

        outStatistics.setTotalHeartRate((Integer) results[0]);
        outStatistics.setNumHeartRateReadings((Integer) results[1]);

        // Closed only after both values have been copied out.
        IOUtils.closeThrowSqlException(rawResults, "raw results");
    }

    /**
     * Descending order plus queryForFirst picks the marker with the largest timestamp below the
     * given one, of the same auto or manual code; null if none exists.
     */
    private LapMarker queryLapMarkerBefore(LapMarker marker) throws SQLException, DataAccessException {
        Dao<LapMarker, Integer> lapMarkerDao = getLapMarkerDao();
        // finding only one lap marker event with smaller timestamp
        PreparedQuery<LapMarker> preparedQuery =
                lapMarkerDao
                        .queryBuilder()
                        .orderBy("timestamp", false)
                        .where()
                        .eq("workoutTs", workout.getWorkoutTs())
                        .and()
                        .lt("timestamp", marker.getTimestamp())
                        .and()
                        .eq("eventCode",
                        // depending upon fact whether this is auto lap we pass different events to be queried
                                getEventCode(marker.isAuto())).prepare();

        LapMarker lap = lapMarkerDao.queryForFirst(preparedQuery);
        return lap;
    }

    /**
     * Tries an exact timestamp match first, filtering on timestamp only, then falls back to the
     * latest reading of this workout at or before the timestamp; null if neither finds one.
     */
    private ReadingEvent queryLastReadingBefore(long timestamp) throws SQLException {
        Dao<ReadingEvent, Integer> dao = ormHelper.getWorkoutEventDao(ReadingEvent.class);

        ReadingEvent retval;

        // finding only one sensor value event with exactly this timestamp
        retval =
                dao.queryForFirst(dao.queryBuilder().where().eq("timestamp", timestamp)
                        .prepare());

        // In case of regression on bad data with ts bigger than lap marker ts,
        // strictly equal ts readings won't match and there will be need to do
        // full search
        if (retval == null) {
            LOGGER.debug("Querying matching reading failed for timestamp {}. "
                    + "Fallback to full list search", timestamp);
            retval = queryLastGoodReadingBefore(timestamp, dao);
        }
        return retval;
    }

    private ReadingEvent queryLastGoodReadingBefore(long timestamp, Dao<ReadingEvent, Integer> dao)
            throws SQLException {
        ReadingEvent retval = null;
        // Descending order with le returns the closest reading at or before the timestamp.
        PreparedQuery<ReadingEvent> preparedQuery =
                dao.queryBuilder()
                        .orderBy("timestamp", false)
                        .where()
                        .eq("workoutTs", workout.getWorkoutTs())
                        .and()
                        .le("timestamp", timestamp)
                        .prepare();

        retval = dao.queryForFirst(preparedQuery);

        return retval;
    }

    @Override
    public long getLapCount(boolean autoLap) throws DataAccessException {
        long countOf;
        try {
            Dao<LapMarker, Integer> dao = getLapMarkerDao();
            PreparedQuery<LapMarker> query =
                    dao.queryBuilder().setCountOf(true).where().eq("workoutTs",
                            workout.getWorkoutTs()).and().eq("eventCode",
                            getEventCode(autoLap)).prepare();

            // Counts stored markers of the requested kind; one more is added below for the lap in
            // progress, matching the end marker that getLaps appends.
            countOf = dao.countOf(query);

        } catch (SQLException e) {
            throw new DataAccessException("Can not have workout dao.", e);
        }
        // +1 for last lap (now)
        return countOf + 1;
    }

    private Dao<LapMarker, Integer> getLapMarkerDao() throws DataAccessException {

        Dao<LapMarker, Integer> lapMarkerDao;
        try {
            lapMarkerDao = ormHelper.getWorkoutEventDao(LapMarker.class);
        } catch (SQLException e) {
            // Wrapped so callers deal only with DataAccessException.
            throw new DataAccessException(e);
        }
        return lapMarkerDao;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#removeCachedAutoLapMarkers()
     */
    @Override
    public void removeCachedAutoLapMarkers() throws DataAccessException {
        // Deletion is skipped while the cache says no auto laps are stored, which includes the
        // case where loading the count in the constructor failed.
        if (cachedAutoLapCount > 0) {
            try {
                Dao<LapMarker, Integer> lapMarkerDao = getLapMarkerDao();
                // The condition is workoutTs of this workout AND (auto lap OR km split OR mile
                // split), so split markers are removed too even though cachedAutoLapCount does not
                // count them.
                DeleteBuilder<LapMarker, Integer> deleteBuilder = lapMarkerDao.deleteBuilder();
                // only auto lap and split markers of this workout
                Where<LapMarker, Integer> where = deleteBuilder.where();
                where.and(where.eq("workoutTs", workout.getWorkoutTs()),
                        where.or(where.eq("eventCode", WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE),
                                where.eq("eventCode", WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM),
                                where.eq("eventCode", WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE)));
                deleteBuilder.delete();
                // Reset only after the delete succeeds; on failure the count is kept and the error
                // is rethrown.
                cachedAutoLapCount = 0;
            } catch (SQLException e) {
                LOGGER.error("Can not delete auto lap markers", e);
                throw new DataAccessException(e);
            }
        }
    }

    /**
     * Sets the max auto lap count.
     * 
     * @param maxAutoLapCount
     *            the new max auto lap count
     */
    public void setMaxAutoLapCount(int maxAutoLapCount) {
        this.maxAutoLapCount = maxAutoLapCount;
    }

    /**
     * Gets the max auto lap count.
     * 
     * @return the max auto lap count
     */
    public int getMaxAutoLapCount() {
        return maxAutoLapCount;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#canAddAutoLap()
     */
    @Override
    public boolean canAddAutoLap() {
        // Example: with the limit at 99, the 99th stored auto lap makes this false.
        return cachedAutoLapCount < maxAutoLapCount;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#addAutoLapMarker(com.lorvidex.micoach.client
     * .store.domain.workout.event.LapMarker)
     */
    @Override
    public void addAutoLapMarker(LapMarker event) throws DataAccessException {
        if (canAddAutoLap()) {
            // The counter is raised only after the marker is stored, so a failed store leaves it
            // unchanged.
            addLapMarker(event);
            cachedAutoLapCount++;
        } else {
            // Over the limit the marker is not stored and the caller gets an exception instead.
            throw new DataAccessException("Autolap limit reached.");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService#addManualLapMarker(com.lorvidex.micoach.
     * client.store.domain.workout.event.LapMarker)
     */
    @Override
    public void addManualLapMarker(LapMarker event) throws DataAccessException {
        // Manual markers are neither limited nor counted.
        addLapMarker(event);
    }

    /**
     * Adds the lap marker.
     * 
     * @param event
     *            the event
     * 
     */
    private void addLapMarker(LapMarker event) throws DataAccessException {
        // Storage goes through the workout data service, not through this class's DAOs.
        workoutDataService.addLapMarker(event);
    }

    private void cacheAutoLapCount() {
        try {
            // getLapCount includes the lap in progress, so one is taken off to get the stored
            // auto lap count. On failure the cache stays 0 and the error is only logged.
            cachedAutoLapCount = getLapCount(true) - 1;
        } catch (DataAccessException e) {
            LOGGER.error("Unable to get lap count", e);
        }
    }
}
