package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Set;

/**
 * Used for running several queries on workout event data.
 */
public final class SQLiteWorkoutDataQueryHelper {

	/**
	 * Event types counted by countEvents; adding a type here adds its rows to that count. The
	 * generic array is built from a raw one, so the assignment is unchecked.
	 */
	public static final Class<WorkoutEvent>[] EVENT_CLASSES = new Class[] { ReadingEvent.class, NarrationEvent.class,
			LapMarker.class, SongStartEvent.class };

	/**
	 * Only static queries; no instance is needed.
	 */
	private SQLiteWorkoutDataQueryHelper() {
		// not to be instantiated
	}

	/**
	 * @param ormHelper
	 *            helper of persistence library
	 * @param parent
	 *            workout to be queried
	 * @return true if workout contains at least one gps reading event
	 * @throws SQLException
	 *             in case of storage problems
	 */
	public static boolean hasGpsReading(MicoachOrmHelper ormHelper, CompletedWorkout parent) throws SQLException {
		// Every event row is tied to its workout through workoutTs, which all queries here filter
		// on.
		Dao<ReadingEvent, Integer> dao = ormHelper.getWorkoutEventDao(ReadingEvent.class);
		// Counts only rows with event code 0, the code the method doc treats as a GPS reading, so
		// no rows are loaded to answer the check.
		PreparedQuery<ReadingEvent> q = dao.queryBuilder().setCountOf(true).where()
				.eq("eventCode", Byte.valueOf((byte) 0)).and().eq("workoutTs", parent.getWorkoutTs()).prepare();
		return dao.countOf(q) > 0;
	}

	/**
	 * Counts the entries of all classes in {@link #EVENT_CLASSES} for the
	 * workout. It is used to determine if there is a local data for a workout.
	 * 
	 * @param helper
	 *            helper of persistence library
	 * @param workout
	 *            the workout
	 * @return the total number of entries, 0 if no any
	 * @throws SQLException
	 *             in case of storage problems
	 */
	public static long countEvents(MicoachOrmHelper helper, CompletedWorkout workout) throws SQLException {
		// A count over each event table, summed; the result is a count, not a flag, and 0 means
		// the workout has no local event data.
		long count = 0;
		for (Class<WorkoutEvent> clazz : EVENT_CLASSES) {
			Dao<WorkoutEvent, Integer> workoutEventDao = helper.getWorkoutEventDao(clazz);
			PreparedQuery<WorkoutEvent> prepare = workoutEventDao.queryBuilder().setCountOf(true).where()
					.eq("workoutTs", workout.getWorkoutTs()).prepare();
			count += workoutEventDao.countOf(prepare);
		}
		return count;
	}

	/**
	 * Queries for events
	 * 
	 * @param helper
	 *            helper of persistence library
	 * @param workout
	 *            workout to be queried
	 * @param eventCodeFilter
	 *            filter on event code
	 * @return iterator for iterating over query results
	 * @throws SQLException
	 *             in case of storage problems
	 */
	public static CloseableIterator<? extends ReadingEvent> queryReadingEvents(MicoachOrmHelper helper,
			CompletedWorkout workout, Set<Byte> eventCodeFilter) throws SQLException {
		// Readings come back in ascending timestamp order, which callers rely on to walk the
		// workout in time.
		Dao<ReadingEvent, Integer> readingEventDao = helper.getWorkoutEventDao(ReadingEvent.class);
		Where<ReadingEvent, Integer> preparedWhere = readingEventDao.queryBuilder().orderBy("timestamp", true).where()
				.eq("workoutTs", workout.getWorkoutTs());
		// An empty filter adds no IN clause, so every event code is returned. A null filter throws
		// here.
		if (eventCodeFilter.size() > 0) {
			preparedWhere = preparedWhere.and().in("eventCode", eventCodeFilter);
		}
		// The iterator holds a database cursor; the caller must close it.
		return readingEventDao.iterator(preparedWhere.prepare());
	}

	/**
	 * Queries for lap markers
	 * 
	 * @param helper
	 *            helper of persistence library
	 * @param workout
	 *            workout to be queried
	 * @param eventCodeFilter
	 *            filter on event code
	 * @return iterator for iterating over query results
	 * @throws SQLException
	 *             in case of storage problems
	 */
	public static CloseableIterator<? extends LapMarker> queryLapMarkers(MicoachOrmHelper helper,
			CompletedWorkout workout, Set<Byte> eventCodeFilter) throws SQLException {
		Dao<LapMarker, Integer> readingEventDao = helper.getWorkoutEventDao(LapMarker.class);
		// Same ordering and filter rules as queryReadingEvents, applied to lap markers.
		Where<LapMarker, Integer> preparedWhere = readingEventDao.queryBuilder().orderBy("timestamp", true).where()
				.eq("workoutTs", workout.getWorkoutTs());
		if (eventCodeFilter.size() > 0) {
			preparedWhere = preparedWhere.and().in("eventCode", eventCodeFilter);
		}
		return readingEventDao.iterator(preparedWhere.prepare());
	}

	/**
	 * Returns the first narration event timestamp
	 * 
	 * @param helper
	 *            helper of persistence library
	 * @param workout
	 *            workout to be queried
	 * @return one narration event timestamp
	 * @throws SQLException
	 *             in case of storage problems
	 */
	public static long queryFirstNarrationEventTimestamp(MicoachOrmHelper helper, CompletedWorkout workout)
			throws SQLException {
		Dao<NarrationEvent, Integer> narrationEventDao = helper.getWorkoutEventDao(NarrationEvent.class);
		// Ascending order makes queryForFirst return the earliest narration event.
		PreparedQuery<NarrationEvent> prepare = narrationEventDao.queryBuilder().orderBy("timestamp", true).where()
				.eq("workoutTs", workout.getWorkoutTs()).prepare();
		NarrationEvent first = narrationEventDao.queryForFirst(prepare);
		// No narration event is reported as an SQLException, not a sentinel value, so callers must
		// treat this exception as "no data".
		if (null == first) {
			throw new SQLException("No data.");
		}
		return first.getTimestamp();
	}
}
