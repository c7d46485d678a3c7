package com.lorvidex.micoach.persistency.achievements.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;

/**
 * Lets the database compute where a local calendar period starts.
 */
public class StartOfIntervalQuery {

    private static final String QUERY =
            "SELECT CAST(strftime('%s', ?, 'unixepoch', 'localtime', ?, 'utc') AS INTEGER)";

    private final Dao<WorkoutHistoryStatsData, Integer> dao;

    public StartOfIntervalQuery(Dao<WorkoutHistoryStatsData, Integer> dao) {
        this.dao = dao;
    }

    /**
     * @param timestamp a time, in milliseconds
     * @param modifier an SQLite date modifier, such as "start of day" or "start of month"
     * @return the start of the period holding the timestamp in local time, in milliseconds
     */
    public long execute(long timestamp, String modifier) throws SQLException {
        GenericRawResults<Object[]> results = dao.queryRaw(QUERY, new DataType[] { DataType.LONG },
                String.valueOf(timestamp / 1000L), modifier);
        Object[] row = results.getFirstResult();
        return ((Long) row[0]).longValue() * 1000L;
    }
}
