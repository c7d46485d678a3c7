package com.lorvidex.micoach.persistency.achievements.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Finds the statistics row of all activity types for one grouping and interval.
 */
public class HistoryStatsEntryQuery {

    private final Dao<WorkoutHistoryStatsData, Integer> dao;

    public HistoryStatsEntryQuery(Dao<WorkoutHistoryStatsData, Integer> dao) {
        this.dao = dao;
    }

    /**
     * @return the row, or null if there is none
     */
    public WorkoutHistoryStatsData execute(Grouping grouping, long intervalStart) throws SQLException {
        return dao.queryBuilder().where().eq(WorkoutHistoryStatsData.GROUPING_FIELD, grouping).and()
                .eq(WorkoutHistoryStatsData.INTERVAL_START, intervalStart).and().isNull("activityTypeId")
                .queryForFirst();
    }
}
