/*
 * Stores and reads daily goal change entries through the ORMLite DAO that the OrmListServiceHelper
 * base class provides. Each entry pairs an ActivityTrackerMethod with a goal value and a date.
 * Saves go through createOrUpdate. Reads sort on the date column to find the newest goal, either
 * overall or before a given date. initDailyGoalChange seeds a steps goal only when the table is
 * empty, and update writes a batch inside the base class transaction. The four read methods log a
 * SQLException and return null, while initDailyGoalChange, removeAfterDate and update rethrow it
 * as DataAccessException.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLBatelliDailyGoalChangeService extends OrmListServiceHelper<BatelliDailyGoalChangeEntry> implements
    BatelliDailyGoalChangeService {

    /**
     * Goal value that initDailyGoalChange writes, paired with ActivityTrackerMethod.STEPS, when no
     * entry exists yet.
     */
    private static final int STEPS_DEFAULT_VALUE = 6000;

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLBatelliDailyGoalChangeService.class);

    @Inject
    public SQLBatelliDailyGoalChangeService(MicoachOrmHelper helper) {
        super(BatelliDailyGoalChangeEntry.class, helper);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService#saveDailyGoalChange(com.lorvidex.micoach.
     * client.store.domain.batelli.preferences.ActivityTrackerMethod, int)
     */
    @Override
    public boolean saveDailyGoalChange(ActivityTrackerMethod activityTrackerMethod, int dailyGoalValue)
        throws DataAccessException {
        Calendar cal = Calendar.getInstance();
        // The entry is dated with the current instant, including time of day, so later date range
        // and before-date queries see it at that exact moment.
        return saveDailyGoalToDate(activityTrackerMethod, dailyGoalValue, cal.getTime());
    }

    /**
     * Shared by the public save and by initDailyGoalChange, which passes its own date instead of
     * now.
     */
    private boolean saveDailyGoalToDate(ActivityTrackerMethod activityTrackerMethod, int dailyGoalValue, Date date)
        throws DataAccessException {
        boolean z = false;
        BatelliDailyGoalChangeEntry entry =
            new BatelliDailyGoalChangeEntry().setDailyGoalType(activityTrackerMethod).setDate(date)
                .setValue(dailyGoalValue);
        try {
            // createOrUpdate matches on the entity id, so whether this inserts or overwrites
            // depends on the id the new entry carries.
            Dao.CreateOrUpdateStatus result = this.getDao().createOrUpdate(entry);
            // Any created or updated status counts as success. A SQLException is only logged, so
            // callers see false instead of an exception.
            if (result.isCreated() || result.isUpdated()) {
                z = true;
            }
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return z;
    }

    @Override
    public List<BatelliDailyGoalChangeEntry> getDailyGoals(Date startOfMonth, Date endOfMonth)
        throws DataAccessException {
        List<BatelliDailyGoalChangeEntry> list;
        try {
            QueryBuilder<BatelliDailyGoalChangeEntry, ?> query =
                getDao().queryBuilder().orderBy("dateColumn", true);
            // The filter applies only when both bounds are given. A single null bound returns
            // every entry. SQL BETWEEN includes both ends.
            if (startOfMonth != null && endOfMonth != null) {
                query.where().between("dateColumn", startOfMonth, endOfMonth);
            }
            list = query.query();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            // Callers must be ready for null on a database error, which differs from an empty list
            // when nothing matches.
            list = null;
        }
        return list;
    }

    @Override
    public BatelliDailyGoalChangeEntry getLastDailyGoalUpToGivenDate(Date upToDate) throws DataAccessException {
        BatelliDailyGoalChangeEntry entry;
        try {
            // The comparison is strict, so an entry dated exactly upToDate is skipped. Descending
            // order plus queryForFirst yields the newest earlier entry, or null when there is
            // none.
            entry =
                getDao().queryBuilder().orderBy("dateColumn", false).where()
                    .lt("dateColumn", upToDate).queryForFirst();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            entry = null;
        }
        return entry;
    }

    @Override
    public void initDailyGoalChange(Date date) throws DataAccessException {
        try {
            // No ordering is needed because this only checks whether any row exists.
            BatelliDailyGoalChangeEntry first = getDao().queryBuilder().queryForFirst();
            if (first == null) {
                // If this save fails, saveDailyGoalToDate logs the error and returns false, so
                // initialisation does not throw in that case.
                saveDailyGoalToDate(ActivityTrackerMethod.STEPS, STEPS_DEFAULT_VALUE, date);
            }

        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void removeAfterDate(Date date) throws DataAccessException {
        DeleteBuilder<BatelliDailyGoalChangeEntry, ?> deleteBuilder = getDao().deleteBuilder();
        try {
            // The comparison is strict, so entries dated exactly at the given date survive the
            // delete.
            deleteBuilder.where().gt("dateColumn", date);
            int count = deleteBuilder.delete();
            LOGGER.debug("Deleted {} daily goal change entries.", String.valueOf(count));
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public List<BatelliDailyGoalChangeEntry> loadOnlySavedDailyGoals() throws DataAccessException {
        List<BatelliDailyGoalChangeEntry> list = null;
        try {
            // A row with a null status column is treated the same as SAVED.
            list =
                getDao().queryBuilder().where().eq("activityStatusColumn", ActivityStatus.SAVED)
                    .or().isNull("activityStatusColumn").query();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return list;
    }

    @Override
    public void update(List<BatelliDailyGoalChangeEntry> list) throws DataAccessException {
        // The first failing entry throws out of the loop. That skips setTransactionSuccessful, so
        // the finally block ends the transaction without marking it successful.
        beginTransaction();
        try {
            for (BatelliDailyGoalChangeEntry data : list) {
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
    public BatelliDailyGoalChangeEntry getDailyGoal() throws DataAccessException {
        BatelliDailyGoalChangeEntry res = null;
        try {
            // Returns the newest entry regardless of its goal type. The result is null for an
            // empty table or on error.
            res =
                getDao().queryBuilder().orderBy("dateColumn", false).queryForFirst();
        }
        catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return res;
    }

}
