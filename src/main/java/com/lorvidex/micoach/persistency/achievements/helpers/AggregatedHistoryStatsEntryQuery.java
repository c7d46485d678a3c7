/*
 * Sums the workout statistics for one grouping and activity type from intervalStart onward into a
 * single WorkoutHistoryStatsData, then adds an average pace. execute builds the SUM query with
 * buildRawQuery and binds the grouping name and, when one is given, the activity type name. It
 * maps the single result row with parseResult, and a second AVG query run through getAvgValue
 * supplies the pace. Both queries share the same WHERE shape, so the placeholders are always bound
 * grouping first, then activity type.
 */
package com.lorvidex.micoach.persistency.achievements.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.Arrays;

public class AggregatedHistoryStatsEntryQuery {

    /**
     * Column order here fixes the row indices read in parseResult: index 0 is the Distance sum and
     * index 7 is the TimeCardio sum.
     */
    private final String[] fieldsToSum;
    private final DataType[] types;
    private Dao<WorkoutHistoryStatsData, Integer> dao;

    public AggregatedHistoryStatsEntryQuery(Dao<WorkoutHistoryStatsData, Integer> dao) {
        this.dao = dao;

        fieldsToSum = new String[] { "Distance", "Time", "Calories", //
                "Weight", "NumWorkouts", //
                "NumOfWorkoutsWithPace", //
                "DistanceCardio", "TimeCardio" };

        // One INTEGER type per summed column, in the same order as fieldsToSum.
        types = new DataType[fieldsToSum.length];
        Arrays.fill(types, DataType.INTEGER);
    }

    public WorkoutHistoryStatsData execute(Grouping grouping, ActivityTypeId activityTypeId, long intervalStart)
            throws SQLException {

        String rawQuery = buildRawQuery(activityTypeId, intervalStart);

        GenericRawResults<Object[]> rawResult;

        // A null activity type makes buildRawQuery emit IS NULL with no second placeholder, so
        // only the grouping is bound.
        if (activityTypeId == null) {
            rawResult = dao.queryRaw(rawQuery, types, grouping.name());
        } else {
            rawResult = dao.queryRaw(rawQuery, types, grouping.name(), activityTypeId.name());
        }

        WorkoutHistoryStatsData statsData = this.parseResult(rawResult);

        statsData.setPace(getAvgValue(grouping, activityTypeId, intervalStart, "Pace"));

        return statsData;
    }

    private float getAvgValue(Grouping grouping, ActivityTypeId activityTypeId, long intervalStart, String fieldName)
            throws SQLException {
        String rawQuery = buildAvgRawQuery(activityTypeId, intervalStart, fieldName);

        // The local array shadows the field because the AVG query returns a single float column.
        DataType[] types = new DataType[] { DataType.FLOAT };
        GenericRawResults<Object[]> rawResult;

        if (activityTypeId == null) {
            rawResult = dao.queryRaw(rawQuery, types, grouping.name());
        } else {
            rawResult = dao.queryRaw(rawQuery, types, grouping.name(), activityTypeId.name());
        }

        // An aggregate without GROUP BY yields exactly one row, so index 0 is read.
        Object[] row = rawResult.getResults().get(0);

        return ((Float) row[0]);
    }

    /* package */String buildRawQuery(ActivityTypeId activityTypeId, long intervalStart) {

        StringBuilder rawQueryBuilder = new StringBuilder();

        rawQueryBuilder.append("SELECT ");

        for (String field : fieldsToSum) {
            addSumField(rawQueryBuilder, field);
        }

        // removing last ', '
        rawQueryBuilder.setLength(rawQueryBuilder.length() - 2);

        // The separator is added back because UserActivities follows the sums, so the select list
        // ends with SUM (TimeCardio), UserActivities.
        rawQueryBuilder.append(", ");
        rawQueryBuilder.append("UserActivities").append(" FROM ");
        rawQueryBuilder.append("WorkoutHistoryStatsData").append(" WHERE ");
        rawQueryBuilder.append("grouping").append(" = ? AND ");
        rawQueryBuilder.append("activityTypeId");

        // In SQL, = NULL matches no row, so a missing activity type needs IS NULL; this choice
        // must agree with the number of arguments passed in execute.
        if (activityTypeId == null) {
            rawQueryBuilder.append(" IS NULL");
        } else {
            rawQueryBuilder.append(" = ?");
        }

        // intervalStart is a long written into the SQL as digits rather than bound, and the bound
        // is inclusive: intervalStart 1000 keeps rows that start at 1000.
        rawQueryBuilder.append(" AND ").append("intervalStart").append(" >= ")
                .append(intervalStart);

        return rawQueryBuilder.toString();
    }

    private void addSumField(StringBuilder rawQueryBuilder, String fieldName) {
        rawQueryBuilder.append("SUM (").append(fieldName).append("), ");
    }

    /* package */String buildAvgRawQuery(ActivityTypeId activityTypeId, long intervalStart, String field) {

        StringBuilder rawQueryBuilder = new StringBuilder();

        rawQueryBuilder.append("SELECT AVG(");
        rawQueryBuilder.append(field);

        rawQueryBuilder.append(")").append(" FROM ");
        rawQueryBuilder.append("WorkoutHistoryStatsData").append(" WHERE ");
        // Rows whose averaged field is zero or negative are left out, so with Pace values 0, 4 and
        // 6 the average is 5, not 3.33.
        rawQueryBuilder.append("grouping").append(" = ? AND ")
                .append(field).append(" > 0 AND ");
        rawQueryBuilder.append("activityTypeId");

        if (activityTypeId == null) {
            rawQueryBuilder.append(" IS NULL");
        } else {
            rawQueryBuilder.append(" = ?");
        }

        // As in buildRawQuery, this bound is inclusive.
        rawQueryBuilder.append(" AND ").append("intervalStart").append(" >= ")
                .append(intervalStart);

        return rawQueryBuilder.toString();
    }

    /* package */WorkoutHistoryStatsData parseResult(GenericRawResults<Object[]> rawResult) throws SQLException {

        WorkoutHistoryStatsData retval = new WorkoutHistoryStatsData();

        // Casts follow the fieldsToSum order, so any change to that array needs matching indices
        // here.
        Object[] row = rawResult.getResults().get(0);

        retval.setDistance(((int) row[0]));
        retval.setTime(((int) row[1]));
        retval.setCalories(((int) row[2]));
        retval.setWeight(((Integer) row[3]));
        retval.setNumWorkouts(((int) row[4]));
        retval.setNumOfWorkoutsWithPace(((int) row[5]));
        retval.setDistanceCardio((int) row[6]);
        retval.setTimeCardio((int) row[7]);

        // UserActivities is the ninth column and is read only when the row holds more than eight
        // values.
        if (row.length > 8) {
            retval.setUserActivities(((String) row[8]));
        }
        return retval;
    }
}
