/*
 * Persists BatelliActivityRecordDataPoint rows through the ORMLite DAO from OrmListServiceHelper
 * and answers aggregate questions with raw SQLite SQL. Aggregations group and filter on
 * datetime(date, 'utc') and compare it with dates formatted by the two shared SimpleDateFormat
 * fields. Their string result rows are turned back into new data point objects by
 * mapActivityRecordAggregation. Status methods select records that are SAVED or have no status,
 * SYNCHRONIZED, or marked reset. Batch writes run inside the base class transaction: overrideList
 * uses createOrUpdate and updateList uses createIfNotExists. Single and list loaders log a
 * SQLException and return null, while deletes and aggregations rethrow it as DataAccessException.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteBatelliActivityRecordService extends OrmListServiceHelper<BatelliActivityRecordDataPoint> implements
    BatelliActivityRecordService {

    /**
     * Message that removeAll logs with the exception it catches from clearAll.
     */
    private static final String ERROR_SWALLOWED = "Swallowed exception";

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteBatelliActivityRecordService.class);

    /**
     * Formats dates into SQL string literals and also parses the date column read back in
     * aggregation rows. It works in the JVM default time zone, and one instance is shared by every
     * method.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Day-only format for SQL comparisons where the time of day must not take part, as at the
     * start of the range in dailyGoalCompletedCount.
     */
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * @param helper orma type helper
     */
    @Inject
    public SQLiteBatelliActivityRecordService(MicoachOrmHelper helper) {
        super(BatelliActivityRecordDataPoint.class, helper);
    }

    @Override
    public void removeAll() {
        try {
            // Failures are logged and not rethrown, so callers of removeAll never learn that
            // clearing failed.
            clearAll();
        }
        catch (DataAccessException e) {
            LOGGER.error(ERROR_SWALLOWED, e);
        }
    }

    @Override
    public List<BatelliActivityRecordDataPoint> loadActivityIntraDayRecords(Date today) throws DataAccessException {
        // The cast gives the DAO a Long id type so the raw query builder below is typed. The base
        // class returns it with a wildcard id.
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        List<BatelliActivityRecordDataPoint> list;
        try {

            String date = getUtcTimeColumn();
            // Builds one point per hour of the given day, holding that hour's highest calories,
            // steps and distance. For example, rows at 09:10 with 100 steps and 09:50 with 400
            // steps share the hour group and yield steps 400. The stored column is shifted to UTC
            // before grouping and filtering, while today is formatted as-is. Only the first four
            // selected columns are read back, so the point's timestamp comes from the raw date
            // column.
            List<String[]> res =
                dao.queryBuilder()
                    .selectRaw("MAX(calories)", "MAX(steps)", "MAX(distance)",
                        "date", date)
                    .groupByRaw("strftime('%Y-%m-%d %H', " + date + ")")
                    .where()
                    .raw("strftime('%Y-%m-%d', " + date + ") = " + "strftime('%Y-%m-%d', '"
                            + dateFormat.format(today) + "')").queryRaw().getResults();
            list = mapActivityRecordAggregation(res);
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return list;
    }

    /** @return time zone column string */
    private String getUtcTimeColumn() {
        // Yields the SQL expression datetime(date, 'utc'). SQLite reads the column as local time
        // and converts it to UTC. Every grouping and day filter in this class uses this
        // expression.
        return String.format("datetime(%s, 'utc')", "date");
    }

    @Override
    public List<BatelliActivityRecordDataPoint> loadActivityRecordDailyMax(Date startDate, Date endDate)
        throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        List<BatelliActivityRecordDataPoint> list;
        try {
            String date = getUtcTimeColumn();
            // SQLite fills the bare calories, steps and distance columns from the row that holds
            // the group's MAX(date). Each day therefore reports the values of its latest record,
            // not a sum.
            QueryBuilder<BatelliActivityRecordDataPoint, Long> query =
                dao.queryBuilder()
                    .selectRaw("calories", "steps", "distance",
                        "MAX(date)").groupByRaw("strftime('%Y-%m-%d', " + date + ")");

            // build where query
            String rawQueryString = null;
            // Either bound may be null. With only one bound, one condition is built. With neither
            // bound, no where clause is added and every day is returned.
            if (startDate != null) {
                rawQueryString =
                    "strftime('%Y-%m-%d', " + date + ") >=" + " strftime('%Y-%m-%d', '" + dateFormat.format(startDate)
                        + "')";
            }

            if (endDate != null) {
                if (startDate != null) {
                    // With both bounds, the clause reads "day >= start AND day <= end". Both ends
                    // are inclusive because both sides are reduced to yyyy-MM-dd.
                    rawQueryString = rawQueryString + " AND ";
                }
                else {
                    rawQueryString = "";
                }

                rawQueryString =
                    rawQueryString + "strftime('%Y-%m-%d', " + date + ") <=" + " strftime('%Y-%m-%d', '"
                        + dateFormat.format(endDate) + "')";
            }

            if (rawQueryString != null) {
                query.where().raw(rawQueryString);
            }
            List<String[]> res = query.queryRaw().getResults();
            list = mapActivityRecordAggregation(res);
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return list;
    }

    /**
     * Expects calories, steps, distance and a yyyy-MM-dd HH:mm:ss date string at indexes 0 to 3. A
     * null column leaves the entity's default value in place, and a point is still added for every
     * row.
     */
    private List<BatelliActivityRecordDataPoint> mapActivityRecordAggregation(List<String[]> res) {
        List<BatelliActivityRecordDataPoint> list = new ArrayList<BatelliActivityRecordDataPoint>();
        for (String[] item : res) {
            BatelliActivityRecordDataPoint record = new BatelliActivityRecordDataPoint();
            list.add(record);
            if (item[0] != null) {
                record.setCalories(Integer.valueOf(item[0]));
            }
            if (item[1] != null) {
                record.setSteps(Long.valueOf(item[1]));
            }
            if (item[2] != null) {
                record.setDistance(Long.valueOf(item[2]));
            }
            if (item[3] != null) {
                try {
                    // The timestamp is stored in seconds. A parse giving 1,500,000 milliseconds
                    // stores 1500. On a ParseException the point is kept without a timestamp.
                    record.setTimestamp(dateFormat.parse(item[3]).getTime() / 1000);
                }
                catch (ParseException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }
        return list;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#getFirstTodaysRecordTimestamp(java.
     * util.Date)
     */
    @Override
    public long getFirstTodaysRecordTimestamp(Date todaysDate) throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        String date = getUtcTimeColumn();
        // Finds the smallest timestamp among records whose UTC-shifted day matches the day of
        // todaysDate. The whole statement is a raw string concatenated here.
        String select =
            "select " + date + ", min(timestamp) from " + "BatelliActivityRecordDataPoint"
                    + " where strftime('%Y-%m-%d', " + date + ") == strftime('%Y-%m-%d', '"
                    + dateFormat.format(todaysDate) + "') group by strftime('%Y-%m-%%d', " + date + ")";
        List<String[]> list = null;
        try {
            list = dao.queryRaw(select).getResults();
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
        // Returns 0 when no row comes back. Otherwise the second column, min(timestamp), of the
        // first row is parsed as a long.
        return (list != null && !list.isEmpty()) ? Long.valueOf(list.get(0)[1]) : 0L;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#dailyGoalCompletedCount(java.util.Date,
     * java.util.Date, int, com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod)
     */
    @Override
    public int dailyGoalCompletedCount(Date startOfMonth, Date endOfMonth, int dailyGoal,
            ActivityTrackerMethod activityTrackerTargetType) throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, ?> dao = getDao();
        try {
            Dao<BatelliActivityRecordDataPoint, Long> dao1 = (Dao<BatelliActivityRecordDataPoint, Long>) dao;
            String date = getUtcTimeColumn();
            String targetTypeColumn = getTrgetTypeColumn(activityTrackerTargetType);
            // The inner query takes, per group, the maximum of the column chosen by
            // getTrgetTypeColumn within the range. The doubled %% signs become the single % that
            // SQLite's strftime needs. The end bound uses the full timestamp format. A day string
            // like yyyy-MM-dd sorts before that day's yyyy-MM-dd HH:mm:ss, so the end day is
            // included. Groups are keyed by day of month alone, so equal day numbers from
            // different months in the range fall into one group.
            String innerSelect =
                String.format("select %s, max(%s) as maxval from %s" + " where strftime('%%Y-%%m-%%d', %s)>='%s'"
                        + " and strftime('%%Y-%%m-%%d', %s) <= '%s'" + " group by strftime('%%d', %s)", date,
                    targetTypeColumn, "BatelliActivityRecordDataPoint", date,
                    shortDateFormat.format(startOfMonth), date, dateFormat.format(endOfMonth), date);
            // Counts groups whose maximum is strictly above the goal. With a goal of 6000 and day
            // maxima of 5000, 6000 and 7200, the result is 1.
            String sentence =
                String.format("select count(*) from (%s) where maxVal > %d", innerSelect, dailyGoal);
            List<String[]> list = dao1.queryRaw(sentence).getResults();
            // count(*) returns one row, whose first column is parsed as the result. The empty
            // check yields 0 when no row comes back.
            return list.isEmpty() ? 0 : Integer.valueOf(list.get(0)[0]);
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void removeAfterThisRecord(Date date) throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        try {
            DeleteBuilder<BatelliActivityRecordDataPoint, Long> deleteBuilder = dao.deleteBuilder();
            // Strictly later records are deleted, compared on the raw date column without the UTC
            // shift used elsewhere.
            deleteBuilder.where().gt("date", date);
            int deleteCount = deleteBuilder.delete();
            LOGGER.debug("Deleted {} activity records because they were in the future", String.valueOf(deleteCount));
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#removeRecords(com.lorvidex.micoach.
     * client.store.domain.batelli.ActivityStatus)
     */
    @Override
    public void removeRecords(ActivityStatus status) throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        try {
            DeleteBuilder<BatelliActivityRecordDataPoint, Long> deleteBuilder = dao.deleteBuilder();
            // Deletes every record whose status column equals the given status.
            deleteBuilder.where().eq("activityStatus", status);
            int deleteCount = deleteBuilder.delete();
            LOGGER.debug("Deleted {} activity records", String.valueOf(deleteCount));
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#removeAllRecordsForGivenDay(java.util
     * .Date)
     */
    @Override
    public void removeAllRecordsForGivenDay(Date day) throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        String date = getUtcTimeColumn();
        String sentence =
            String.format("DELETE FROM %s where strftime('%%Y-%%m-%%d', %s)=='%s'",
                "BatelliActivityRecordDataPoint", date, shortDateFormat.format(day));
        try {
            dao.queryRaw(sentence).getResults();
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#hasNotEmptyRecord()
     */
    @Override
    public boolean hasNotEmptyRecord() throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        boolean exists = false;
        try {
            // Only whether any row matches matters, so the date ordering does not change the
            // outcome. Records with no positive steps, calories or distance do not count.
            BatelliActivityRecordDataPoint lastRecord =
                dao.queryBuilder().orderBy("date", false).where()
                    .gt("steps", 0).or()
                    .gt("calories", 0).or()
                    .gt("distance", 0).queryForFirst();

            if (lastRecord != null) {
                exists = true;
            }
            else {
                exists = false;
            }
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return exists;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#getLastRecord()
     */
    @Override
    public BatelliActivityRecordDataPoint getLastRecord() throws DataAccessException {
        Dao<BatelliActivityRecordDataPoint, Long> dao = (Dao<BatelliActivityRecordDataPoint, Long>) getDao();
        BatelliActivityRecordDataPoint lastRecord = null;
        try {
            // Takes the newest record by date and then keeps it only if its timestamp, stored in
            // seconds and hence multiplied by 1000, falls on today's day of year. Only DAY_OF_YEAR
            // is compared, not the year. A SQLException is logged and gives null.
            lastRecord =
                dao.queryBuilder().orderBy("date", false).queryForFirst();
            if (lastRecord != null) {
                Calendar lastRecordCal = Calendar.getInstance();
                lastRecordCal.setTimeInMillis(lastRecord.getTimestamp() * 1000);

                Calendar todayInstance = Calendar.getInstance();
                int lastRecordDay = lastRecordCal.get(Calendar.DAY_OF_YEAR);
                int todayDay = todayInstance.get(Calendar.DAY_OF_YEAR);
                if (lastRecordDay != todayDay) {
                    lastRecord = null;
                }
            }
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return lastRecord;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#loadLastSynchronizedActivityRecord()
     */
    @Override
    public BatelliActivityRecordDataPoint loadLastSynchronizedActivityRecord() throws DataAccessException {
        BatelliActivityRecordDataPoint record = null;
        try {
            // Newest record with SYNCHRONIZED status, or null when none exists or the query fails.
            record =
                getDao().queryBuilder().orderBy("date", false).where()
                    .eq("activityStatus", ActivityStatus.SYNCHRONIZED)
                    .queryForFirst();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return record;
    }

    @Override
    public List<BatelliActivityRecordDataPoint> loadOnlySavedActivityRecords() throws DataAccessException {
        List<BatelliActivityRecordDataPoint> recordList = null;
        try {
            // Records with a null status are returned together with SAVED ones, matching how the
            // daily goal service selects unsaved rows.
            recordList =
                getDao().queryBuilder().where()
                    .eq("activityStatus", ActivityStatus.SAVED).or()
                    .isNull("activityStatus").query();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return recordList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#updateRecordsStatus(java.util.List,
     * com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus)
     */
    @Override
    public void updateRecordsStatus(List<BatelliActivityRecordDataPoint> savedRecords, ActivityStatus status)
        throws DataAccessException {
        // The caller's objects are changed in place before writing, so they carry the new status
        // even if the database write then fails.
        for (BatelliActivityRecordDataPoint record : savedRecords) {
            record.setActivityStatus(status);
        }
        overrideList(savedRecords);
    }

    @Override
    public List<BatelliActivityRecordDataPoint> getRecords(ActivityStatus status) throws DataAccessException {
        List<BatelliActivityRecordDataPoint> list;
        try {
            // Sorted by ascending timestamp. Null is returned on error instead of an empty list.
            list =
                getDao().queryBuilder().orderBy("timestamp", true).where()
                    .eq("activityStatus", status).query();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            list = null;
        }
        return list;
    }

    /**
     * The statuses are joined with or() and the result is and-ed with the date range. Gives
     * null on a SQLException.
     */
    @Override
    public List<BatelliActivityRecordDataPoint> getRecords(Date startDate, Date endDate, ActivityStatus... statuses)
        throws DataAccessException {
        List<BatelliActivityRecordDataPoint> list;
        try {
            Where<BatelliActivityRecordDataPoint, ?> whereStatement =
                getDao().queryBuilder().orderBy("timestamp", true).where()
                    .between("date", startDate, endDate);
            // For statuses SAVED and SYNCHRONIZED this builds: date in range AND (status = SAVED
            // OR status = SYNCHRONIZED). With one status, and(2) joins the range with that single
            // clause. With no statuses, only the date range applies.
            boolean or = false;
            for (ActivityStatus status : statuses) {
                if (or) {
                    whereStatement.or();
                }
                whereStatement.eq("activityStatus", status);
                or = true;
            }
            if (or) {
                whereStatement.and(2);
            }
            list = whereStatement.query();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            list = null;
        }
        return list;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#removeRecords(java.util.List)
     */
    @Override
    public boolean removeRecords(List<BatelliActivityRecordDataPoint> recordsToDelete) throws DataAccessException {
        boolean ret;
        // Each where() call on the reused builder starts a fresh clause, so each pass deletes
        // every row whose date equals that record's date, not only the record itself. A
        // SQLException skips setTransactionSuccessful and returns false.
        beginTransaction();
        try {
            DeleteBuilder<BatelliActivityRecordDataPoint, ?> deleteBuilder = getDao().deleteBuilder();
            for (BatelliActivityRecordDataPoint record : recordsToDelete) {
                deleteBuilder.where().eq("date", record.getDate());
                deleteBuilder.delete();
            }
            setTransactionSuccessful();
            ret = true;
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            ret = false;
        }
        finally {
            endTransaction();
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#getRecord(long)
     */
    @Override
    public BatelliActivityRecordDataPoint getRecord(long timestamp) throws DataAccessException {
        BatelliActivityRecordDataPoint point;
        try {
            // The first record whose timestamp equals the given value, or null when none exists or
            // on error.
            point =
                getDao().queryBuilder().where().eq("timestamp", timestamp)
                    .queryForFirst();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            point = null;
        }
        return point;
    }

    @Override
    public void updateReset(BatelliActivityRecordDataPoint record, boolean shouldReset) throws DataAccessException {
        try {
            // The flag is set on the in-memory object first. ORMLite's update locates the row by
            // the entity id, so the record must carry its database id.
            record.setReset(shouldReset);
            getDao().update(record);
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public List<BatelliActivityRecordDataPoint> getResetRecords() throws DataAccessException {
        List<BatelliActivityRecordDataPoint> list;
        try {
            list =
                getDao().queryBuilder().where().eq("reset", true).query();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            list = null;
        }
        return list;
    }

    /**
     * @param activityTrackerTargetType the target Type
     * @return column name
     */
    private String getTrgetTypeColumn(ActivityTrackerMethod activityTrackerTargetType) {
        // STEPS and any value without a case map to the steps column. A null argument makes the
        // switch throw NullPointerException.
        String targetType = "steps";
        switch (activityTrackerTargetType) {
            case STEPS:
                targetType = "steps";
                break;
            case DISTANCE:
                targetType = "distance";
                break;
            case CALORIES:
                targetType = "calories";
                break;
            default:
        }
        return targetType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService#saveActivityRecordPointList(java.
     * util.List)
     */
    @Override
    public void saveActivityRecordPointList(List<BatelliActivityRecordDataPoint> activityRecordDataList)
        throws DataAccessException {
        // Goes through updateList, so records whose id already exists are not overwritten.
        updateList(activityRecordDataList);

    }

    /**
     * Override list in ds.
     * 
     * @param activityRecordDataList list of records
     * @throws DataAccessException exception
     */
    private void overrideList(List<BatelliActivityRecordDataPoint> activityRecordDataList) throws DataAccessException {
        // createOrUpdate overwrites existing rows by id. The first failure throws out of the loop,
        // and the transaction ends without being marked successful.
        beginTransaction();
        try {
            for (BatelliActivityRecordDataPoint data : activityRecordDataList) {
                try {
                    getDao().createOrUpdate(data);
                }
                catch (SQLException e) {
                    throw new DataAccessException("Can not access database.", e);
                }
            }
            setTransactionSuccessful();
        }
        finally {
            endTransaction();
        }
    }

    @Override
    public void updateList(List<BatelliActivityRecordDataPoint> list) throws DataAccessException {
        beginTransaction();
        try {
            for (BatelliActivityRecordDataPoint data : list) {
                try {
                    // Inserts only entities whose id is not already stored and leaves existing
                    // rows unchanged. A failure aborts the batch the same way as in overrideList.
                    getDao().createIfNotExists(data);
                }
                catch (SQLException e) {
                    throw new DataAccessException("Can not access database.", e);
                }
            }
            setTransactionSuccessful();
        }
        finally {
            endTransaction();
        }
    }

    @Override
    public void addNewRecord(BatelliActivityRecordDataPoint record) throws DataAccessException {
        try {
            // A plain insert with no existence check, so a row that already exists makes the
            // database reject it and surfaces as DataAccessException.
            getDao().create(record);
        }
        catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }
}
