package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;
import java.util.Map;

/**
 * Service for achievement data related operations
 * 
 */
public interface WorkoutHistoryStatsService extends EntityListService<WorkoutHistoryStatsData> {

	/**
	 * saves all {@link WorkoutHistoryStatsData} instances found in provided list.
	 * 
	 * @param list
	 *            items to be saved
	 * @throws DataAccessException
	 *             on any database error
	 */
	void add( List<WorkoutHistoryStatsData> list ) throws DataAccessException;


    /**
     * Clear stats entries matching the grouping and type filter, with their per zone statistics, from the data base;
     *
     * @param grouping
     * @param typeFilter
     * @throws com.lorvidex.micoach.persistency.exception.DataAccessException
     *             on any database error
     */
    void clear( Grouping grouping, ActivityTypeId typeFilter )
            throws DataAccessException;

	/**
	 * 
	 * @param grouping
	 *            selects items related to specified grouping
	 * @return list of statistics related to {@link Grouping}
	 * @throws DataAccessException
	 *             on any database error
	 */
	List<WorkoutHistoryStatsData> getHistoryStatsData( Grouping grouping ) throws DataAccessException;

    /**
     *
     * @param grouping
     *            selects items related to gien grouping
     * @param time
     *              time expressed in ms
     * @param activityTypeId
     *            activityType to filter
     * @return list of statistics related to {@link Grouping}
     * @throws DataAccessException
     *             on any database error
     */
    List<WorkoutHistoryStatsData> getHistoryStatsDataFrom( Grouping grouping, long time, ActivityTypeId activityTypeId )
            throws DataAccessException;

    /**
     *
     * @param grouping
     *            selects items related to gien grouping
     * @param timeOfStart
     *              time expressed in ms
     * @param timeOfEnd
     *              time expressed in ms
     * @param activityTypeId
     *            activityType to filter
     * @return list of statistics related to {@link Grouping}
     * @throws DataAccessException
     *             on any database error
     */
    List<WorkoutHistoryStatsData> getHistoryStatsDataFromTo( Grouping grouping, long timeOfStart, long timeOfEnd, ActivityTypeId activityTypeId )
            throws DataAccessException;

    /**
     *
     * @param startTimes
     * @throws DataAccessException
     *             on any database error
     */
    void incrementPerZoneEntries( Map<Grouping, Long> startTimes, PerZoneStatistics increment ) throws DataAccessException;

    /**
     * Get current aggregated {@link WorkoutHistoryStatsData}  for past days.
     * For example when days = 2 will be given data from today and yesterday.
     * This data will be aggregated to {@link Grouping#DAYS}
     *
     * @param days - number of days in past
     * @param timestamp current timestamp
     * @param activity activity to filter
     * @return aggregated {@link WorkoutHistoryStatsData}
     * @throws DataAccessException on database error
     */
    WorkoutHistoryStatsData getHistoryStatsDataForPastDays( int days, long timestamp, ActivityTypeId activity )
            throws DataAccessException;

    /**
     * Get list of {@link WorkoutHistoryStatsData}  for past days.
     * For example when days = 2 will be given data from today and yesterday.
     * Stats grouped by {@link Grouping#DAYS}
     *
     * @param days - number of days in past
     * @param timestamp current timestamp
     * @param activity activity to filter
     * @return list of {@link WorkoutHistoryStatsData}
     * @throws DataAccessException on database error
     */
    List<WorkoutHistoryStatsData> getHistoryStatsDataListForPastDays( int days, long timestamp, ActivityTypeId activity )
            throws DataAccessException;

    /**
     * Get current aggregated {@link WorkoutHistoryStatsData} based on {@link Grouping#NONE}
     *
     * @param activity activity to filter
     * @return aggregated {@link WorkoutHistoryStatsData}
     * @throws DataAccessException on database error
     */
	WorkoutHistoryStatsData getHistoryStatsDataForLifetime( ActivityTypeId activity )
            throws DataAccessException;

    /**
     * Update user activities on all stored stats entries
     *
     * @param user activities to set
     * @throws DataAccessException on database error
     */
    void updateUsedUserActivities( String user ) throws DataAccessException;

    /**
     * Checks if there is any data based on {@link Grouping} and {@link ActivityTypeId}
     *
     * @param grouping for checking
     * @param typeId {@link ActivityTypeId}
     * @return if there is any data
     * @throws DataAccessException on database error
     */
    boolean hasData( Grouping grouping, ActivityTypeId typeId ) throws DataAccessException;

    /**
     * Return list of stats between two dates given as milliseconds.
     * Only stats for user activities runnig, treadmill and trail running are taken account.
     *
     * @param grouping is one of supported {@link Grouping}
     * @param timeOfStart time start - -1 for no lower bound
     * @param timeOfEnd time end - -1 for no upper bound
     * @return {@link List<WorkoutHistoryStatsData>}
     * @throws DataAccessException on database error
     */
    List<WorkoutHistoryStatsData> getHistoryStatsDataForRunningActivityTypes(Grouping grouping,
                                                                             long timeOfStart, long timeOfEnd)
            throws com.lorvidex.micoach.persistency.exception.DataAccessException;

	/**
	 * @param completedWorkout
	 * @throws DataAccessException
	 *             on any database error
	 */
	void subtractWorkout(CompletedWorkout completedWorkout) throws DataAccessException;
}
