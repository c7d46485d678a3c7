/*
 * Stores and reads workout history statistics rows through ORMLite DAOs taken from the injected
 * ORM helper. Each row has a grouping, an interval start in milliseconds and an optional activity
 * type, and is linked to a per-zone statistics row. Reads filter on grouping, interval start and
 * activity type, and most sort by interval start ascending. Aggregated reads, interval-start
 * lookups and insert-or-update writes are delegated to the injected query helper. Multi-row writes
 * open a database transaction, mark it successful only after the loop finishes, and end it in a
 * finally block; SQL failures are wrapped in DataAccessException.
 */
package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.helpers.IntervalUtils;
import com.lorvidex.micoach.persistency.achievements.helpers.WorkoutHistoryStatsQueryHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The two injected collaborators are the only state, so nothing is cached between calls and every
 * method reads the database afresh.
 */
public class SQLiteWorkoutHistoryStatsService implements WorkoutHistoryStatsService {

    private final MicoachOrmHelper ormHelper;

    /**
     * Supplies the insert-or-update writes and the prebuilt queries for interval starts, single
     * entries and aggregates; it is injected under the parameter name perZoneQueryHelper.
     */
    private final WorkoutHistoryStatsQueryHelper queryHelper;

    @Inject
    public SQLiteWorkoutHistoryStatsService( MicoachOrmHelper ormHelper, WorkoutHistoryStatsQueryHelper perZoneQueryHelper ) {
        this.ormHelper = ormHelper;
        queryHelper = perZoneQueryHelper;
    }

    @Override
    public List<WorkoutHistoryStatsData> listEntities()
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        try {
            final Dao<WorkoutHistoryStatsData, Integer> dao = ormHelper.getDao( WorkoutHistoryStatsData.class );

            // Returns every row of every grouping and activity type, with no ordering applied.
            return dao.queryForAll();
        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }

    }

    @Override
    public void updateList( final List<WorkoutHistoryStatsData> list ) throws DataAccessException {

        // A null or empty list does nothing, not even opening a transaction.
        if ( list != null && !list.isEmpty() ) {
            try {

                // The transaction groups the per-entry writes: setTransactionSuccessful is reached
                // only if every insertOrUpdateNew call returns, and the finally block ends the
                // transaction either way.
                ormHelper.getDatabase().beginTransaction();

                for ( final WorkoutHistoryStatsData entry : list ) {
					queryHelper.insertOrUpdateNew( entry );
                }

                ormHelper.getDatabase().setTransactionSuccessful();
            } catch ( Exception e ) {
                // Catches Exception rather than only SQLException, so runtime failures from the
                // query helper are wrapped as well.
                throw new DataAccessException( e );
            } finally {
                ormHelper.getDatabase().endTransaction();
            }
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        try {

            // Per-zone rows are deleted before history rows, and both tables are emptied with no
            // where clause; no transaction is used, so a failure on the second delete leaves the
            // first one done.
            final Dao<PerZoneStatistics, Integer> perZoneDao = this.getDao( PerZoneStatistics.class );

            perZoneDao.deleteBuilder().delete();

            final Dao<WorkoutHistoryStatsData, Integer> historyDao = this.ormHelper.getDao(
                    WorkoutHistoryStatsData.class
                    );
            historyDao.deleteBuilder().delete();

        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

    /**
     * Wraps the DAO lookup so callers can obtain DAOs outside their own SQLException handling.
     */
    private <T> Dao<T, Integer> getDao( final Class<T> clazz ) throws DataAccessException {
        try {
            return ormHelper.getDao( clazz );
        } catch ( SQLException e ) {
            throw new DataAccessException();
        }
    }

    @Override
    public void clear( WorkoutHistoryStatsData entity ) throws DataAccessException {

        final Dao<PerZoneStatistics, Integer> perZoneDao = this.getDao( PerZoneStatistics.class );
        final Dao<WorkoutHistoryStatsData, Integer> dao = this.getDao( WorkoutHistoryStatsData.class );

        try {
            // Deletes the linked per-zone row before the entity itself; the entity must be
            // non-null because its per-zone statistics are read first.
            perZoneDao.delete( entity.getPerZoneStatistics() );
            dao.delete( entity );
        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }

    @Override
    public void clear( final com.lorvidex.micoach.client.store.domain.achievements.Grouping grouping,
            final ActivityTypeId typeFilter )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        try {
            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );
            final Dao<PerZoneStatistics, Integer> perZoneDao = this.getDao( PerZoneStatistics.class );
            // Only the id and PerZone columns are selected, which is all the loop below needs to
            // collect ids for deletion.
            List<WorkoutHistoryStatsData> achievementData = buildQueryForFilter( grouping, typeFilter, dao );
            List<Integer> perZoneIdsToDelete = new ArrayList<Integer>();
            List<Integer> achievementIdsToDelete = new ArrayList<Integer>();

            for ( final WorkoutHistoryStatsData ad : achievementData ) {

                // Rows without per-zone statistics are skipped, so their history row is kept too;
                // for example, three matches where one lacks PerZone put two ids in each list.
                if ( ad != null && ad.getPerZoneStatistics() != null ) {
                    perZoneIdsToDelete.add( ad.getPerZoneStatistics().getId() );
                    achievementIdsToDelete.add( ad.getId() );
                }
            }

            // Per-zone rows are removed before history rows, the same order as the other clear
            // methods.
            perZoneDao.deleteIds( perZoneIdsToDelete );

            dao.deleteIds( achievementIdsToDelete );

        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

    private List<WorkoutHistoryStatsData> buildQueryForFilter(
            final com.lorvidex.micoach.client.store.domain.achievements.Grouping grouping,
            final ActivityTypeId typeFilter, final Dao<WorkoutHistoryStatsData, Integer> dao ) throws SQLException {
        Where<WorkoutHistoryStatsData, Integer> where = dao.queryBuilder().selectColumns( "id", "PerZone" ).where()
                .eq( "grouping", grouping );

        // A null filter matches rows stored with no activity type, not rows of every type.
        if ( typeFilter == null ) {
            where = where.and().isNull( "activityTypeId" );
        } else {
            where = where.and().eq( "activityTypeId", typeFilter );
        }

        return where.query();
    }

    @Override
    public void add( final List<WorkoutHistoryStatsData> list ) throws DataAccessException {
        try {

            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );

            // callBatchTasks runs all creates as one batch; each entry becomes a new row with no
            // existence check, unlike updateList, and the list must be non-null because call
            // iterates it directly.
            dao.callBatchTasks( new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for ( final WorkoutHistoryStatsData ad : list ) {
                        dao.create( ad );
                    }
                    return null;
                }
            } );

        } catch ( Exception e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public List<WorkoutHistoryStatsData> getHistoryStatsData(
            final com.lorvidex.micoach.client.store.domain.achievements.Grouping grouping )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        try {

            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );

            // Only rows without an activity type are returned, i.e. totals across activities,
            // oldest interval first.
            final List<WorkoutHistoryStatsData> results = dao.queryBuilder().orderBy( "intervalStart", true ).where()
                    .eq( "grouping", grouping ).and().isNull( "activityTypeId" ).query();

            return results;

        } catch ( Exception e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public List<WorkoutHistoryStatsData> getHistoryStatsDataFrom(
            final com.lorvidex.micoach.client.store.domain.achievements.Grouping grouping, final long time,
            final ActivityTypeId activityTypeId )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        try {

            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );

            final Where<WorkoutHistoryStatsData, ?> where = dao.queryBuilder().orderBy( "intervalStart", true )
                    .where().eq( "grouping", grouping );
            // A time of -1 drops the lower bound on intervalStart; any other value is inclusive.
            if ( time != -1 ) {
                where.and().ge( "intervalStart", time );
            }
            // Here ActivityTypeId.NONE, not null, selects the rows stored with a null
            // activityTypeId; every other argument goes to an eq comparison.
            if ( activityTypeId == ActivityTypeId.NONE ) {
                where.and().isNull( "activityTypeId" );
            } else {
                where.and().eq( "activityTypeId", activityTypeId ).query();
            }

            return where.query();

        } catch ( Exception e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public List<WorkoutHistoryStatsData> getHistoryStatsDataFromTo(
            final com.lorvidex.micoach.client.store.domain.achievements.Grouping grouping, final long timeOfStart,
            final long timeOfEnd, final ActivityTypeId activityTypeId )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        try {

            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );

            final Where<WorkoutHistoryStatsData, ?> where = dao.queryBuilder().orderBy( "intervalStart", true )
                    .where().eq( "grouping", grouping );
            // Both bounds are inclusive and test interval start only; for example, 1000 and 5000
            // match rows starting from 1000 through 5000, and -1 for either side drops that bound.
            if ( timeOfStart != -1 ) {
                where.and().ge( "intervalStart", timeOfStart );
            }
            if ( timeOfEnd != -1 ) {
                where.and().le( "intervalStart", timeOfEnd );
            }
            // As in getHistoryStatsDataFrom, NONE selects rows with a null activityTypeId and any
            // other argument is compared with eq.
            if ( activityTypeId == ActivityTypeId.NONE ) {
                where.and().isNull( "activityTypeId" );
            } else {
                where.and().eq( "activityTypeId", activityTypeId ).query();
            }

            return where.query();

        } catch ( Exception e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
	public void incrementPerZoneEntries( final Map<Grouping, Long> dates, final PerZoneStatistics increment )
            throws DataAccessException {

        // The transaction begins before the try, so the finally block always pairs it with
        // endTransaction.
        this.ormHelper.getDatabase().beginTransaction();
        try {
            for ( final Map.Entry<Grouping, Long> entry : dates.entrySet() ) {
				// Each map value is replaced in place by the start of the interval for its
				// grouping, so the caller's map holds interval starts afterwards and must support
				// setValue.
				entry.setValue( IntervalUtils.getStartOfInterval( queryHelper.createStartOfIntervalQuery(),
						entry.getKey(), entry.getValue() ) );
                // Called after the rewrite, so the entry lookup uses the interval start rather
                // than the raw time.
                incrementPerZoneEntry( entry, increment );
            }
            this.ormHelper.getDatabase().setTransactionSuccessful();
        } catch ( Exception e ) {
            throw new DataAccessException( e );
        } finally {
            this.ormHelper.getDatabase().endTransaction();
        }
    }

	/**
	 * Adds the increment to the row for this grouping and interval start; if there is none, a new
	 * row with an empty PerZoneStatistics and no activity type is created.
	 */
	private void incrementPerZoneEntry( final Map.Entry<Grouping, Long> entry, final PerZoneStatistics increment )
            throws SQLException {
		WorkoutHistoryStatsData data = queryHelper.createHistoryStatsEntryQuery().execute( entry.getKey(),
				entry.getValue() );
        if ( data == null ) {
            data = new WorkoutHistoryStatsData();
            data.setGrouping( entry.getKey() );
            data.setIntervalStart( entry.getValue() );
            final PerZoneStatistics perZoneEntry = new PerZoneStatistics();
            data.setPerZoneStatistics( perZoneEntry );
        }
        // The increment is added to the attached per-zone object in memory, and insertOrUpdate
        // then writes the row.
        data.getPerZoneStatistics().add( increment );
		queryHelper.insertOrUpdate( data );
    }

    @Override
    public WorkoutHistoryStatsData getHistoryStatsDataForPastDays( final int days, final long timestamp,
            final ActivityTypeId typeFilter )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {

        ActivityTypeId activityTypeId;
        // NONE is turned into null before it is handed to the aggregate query as the activity
        // filter.
        if ( typeFilter == ActivityTypeId.NONE ) {
            activityTypeId = null;
        } else {
            activityTypeId = typeFilter;
        }
        // The lower time bound is the day start that IntervalUtils derives from days and
        // timestamp.
        final long startTime = IntervalUtils.getDayStart( days, timestamp );

        try {
			// Aggregates DAYS rows from startTime onward into a single result object.
			return queryHelper.createAggregatedHistoryStatsEntryQuery().execute( Grouping.DAYS, activityTypeId,
					startTime );
        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public List<WorkoutHistoryStatsData> getHistoryStatsDataListForPastDays( final int days, final long timestamp,
            final ActivityTypeId typeFilter )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        try {

            ActivityTypeId _activityTypeId;
            if ( typeFilter == ActivityTypeId.NONE ) {
                _activityTypeId = null;
            } else {
                _activityTypeId = typeFilter;
            }
            final long startTime = IntervalUtils.getDayStart( days, timestamp );

            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );

            final QueryBuilder<WorkoutHistoryStatsData, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy( "intervalStart", true );
            // A null type, which comes from NONE, selects the all-activity rows and otherwise only
            // rows of that type; both branches require intervalStart at or after startTime.
            if ( _activityTypeId == null ) {
                queryBuilder.where().eq( "grouping", Grouping.DAYS ).and().isNull( "activityTypeId" ).and()
                .ge( "intervalStart", startTime );
            } else {
                queryBuilder.where().eq( "grouping", Grouping.DAYS ).and().eq( "activityTypeId", _activityTypeId )
                .and().ge( "intervalStart", startTime );
            }

            return queryBuilder.query();

        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public WorkoutHistoryStatsData getHistoryStatsDataForLifetime( final ActivityTypeId typeFilter )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {

        ActivityTypeId activityTypeId;
        if ( typeFilter == ActivityTypeId.NONE ) {
            activityTypeId = null;
        } else {
            activityTypeId = typeFilter;
        }

        try {
			// Aggregates Grouping.NONE rows, passing -1L as the time argument, the value the other
			// methods in this class use for no bound.
			return queryHelper.createAggregatedHistoryStatsEntryQuery().execute( Grouping.NONE, activityTypeId, -1L );
        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public void updateUsedUserActivities( final String userActivities )
            throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        // Every row gets the same userActivities string inside one transaction, so the rows are
        // updated together or not at all.
        this.ormHelper.getDatabase().beginTransaction();
        try {
            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );

            final List<WorkoutHistoryStatsData> entries = dao.queryForAll();
            for ( final WorkoutHistoryStatsData entry : entries ) {
                entry.setUserActivities( userActivities );
                dao.update( entry );
            }
            this.ormHelper.getDatabase().setTransactionSuccessful();
        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        } finally {
            this.ormHelper.getDatabase().endTransaction();
        }
    }

    @Override
    public boolean hasData( Grouping grouping, ActivityTypeId activityTypeId ) throws DataAccessException {
        try {
            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );
            final QueryBuilder<WorkoutHistoryStatsData, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy( "intervalStart", true );
            // Unlike the clear filter, a null type here adds no activity condition, so every row
            // of the grouping is checked.
            if ( activityTypeId == null ) {
                queryBuilder.where().eq( "grouping", grouping );
            } else {
                queryBuilder.where().eq( "grouping", grouping ).and().eq( "activityTypeId", activityTypeId );
            }

            // Every matching row is checked; any row with at least one workout gives true.
            for ( final WorkoutHistoryStatsData statsData : queryBuilder.query() ) {
                if ( statsData != null && statsData.getNumWorkouts() != 0 ) {
                    return true;
                }
            }
            return false;
        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

    @Override
    public List<WorkoutHistoryStatsData> getHistoryStatsDataForRunningActivityTypes(
            final com.lorvidex.micoach.client.store.domain.achievements.Grouping grouping, final long timeOfStart,
            final long timeOfEnd ) throws com.lorvidex.micoach.persistency.exception.DataAccessException {
        try {

            final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao( WorkoutHistoryStatsData.class );

            final Where<WorkoutHistoryStatsData, ?> where = dao.queryBuilder().orderBy( "intervalStart", true )
                    .where().eq( "grouping", grouping );
            if ( timeOfStart != -1 ) {
                where.and().ge( "intervalStart", timeOfStart );
            }
            if ( timeOfEnd != -1 ) {
                where.and().le( "intervalStart", timeOfEnd );
            }
            // a single IN clause keeps the activity filter bound to the grouping and time conditions
            where.and().in( "activityTypeId", ActivityTypeId.RUN, ActivityTypeId.TREADMILL,
                    ActivityTypeId.TRAIL_RUNNING );

            return where.query();

        } catch ( SQLException e ) {
            throw new DataAccessException( e );
        }
    }

	@Override
	public void subtractWorkout( CompletedWorkout completedWorkout ) throws DataAccessException {
		// A null workout does nothing.
		if (completedWorkout != null) {
			final long workoutTimestamp = completedWorkout.getWorkoutTs();
			// The workout time is set to midnight in UTC through DateUtils.dateToMidnight so that
			// it can be compared with the interval start of daily rows.
			final Calendar utcCalendar = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
			utcCalendar.setTimeInMillis( workoutTimestamp );
			DateUtils.dateToMidnight( utcCalendar );
            final ActivityTypeId workoutActivityType = ActivityTypeId.fromInt(completedWorkout.getActivityTypeId());
			try {
				final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper
						.getDao( WorkoutHistoryStatsData.class );
				// Matches rows of any grouping whose interval starts at that instant, not only
				// DAYS rows.
				final List<WorkoutHistoryStatsData> statsForDayOfTheCompletedWorkout = dao.queryBuilder().where()
						.eq( "intervalStart", utcCalendar.getTimeInMillis() ).query();
				final List<WorkoutHistoryStatsData> lifetimeStats = dao.queryBuilder().where()
						.eq( "grouping", Grouping.NONE ).query();
				final List<WorkoutHistoryStatsData> allStats = new ArrayList<WorkoutHistoryStatsData>();
				allStats.addAll( statsForDayOfTheCompletedWorkout );
				allStats.addAll( lifetimeStats );
				final List<WorkoutHistoryStatsData> changedStats = new ArrayList<WorkoutHistoryStatsData>(4);
				WorkoutHistoryStatsData workoutStats = WorkoutHistoryStatsData.completedWorkoutToHistoryStats( completedWorkout);
				for (WorkoutHistoryStatsData statsData : allStats) {
                    ActivityTypeId typeId = statsData.getActivityTypeId();
                    // Only all-activity rows (null or NONE) and rows of the workout's own type are
                    // changed, and only if they hold at least one workout; a run workout changes
                    // the all-activity and run rows but leaves rows of other types alone.
                    if ((typeId == null || ActivityTypeId.NONE.equals(typeId) || typeId.equals(workoutActivityType))
                            && statsData.getNumWorkouts() >= 1) {
					    // The value returned by subtract is what gets stored.
					    changedStats.add( statsData.subtract( workoutStats ) );
                    }
				}
				// Writes back through updateList, which runs its own transaction and does nothing
				// when no row qualified.
				this.updateList( changedStats );
			} catch ( SQLException e ) {
				throw new DataAccessException(e);
			}
		}
		
	}

}
