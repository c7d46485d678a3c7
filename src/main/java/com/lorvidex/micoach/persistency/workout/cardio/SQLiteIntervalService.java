/*
 * Stores intervals in SQLite and keeps each interval's additional narrations in step with it.
 * updateList and clear wrap the inherited operation and the narration deletes in one transaction,
 * so an exception ends the transaction without marking it successful. removeOrphans prunes the
 * intervals of a definition through the inherited helper.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * SQLite implementation of {@link IntervalService}. The additional narrations of an interval are
 * stored with it.
 */
public class SQLiteIntervalService extends OrmListServiceHelper<Interval> implements IntervalService {

    @Inject
    public SQLiteIntervalService(MicoachOrmHelper helper) {
        super(Interval.class, helper);
    }

    @Override
    public void updateList(List<Interval> list) throws DataAccessException {
        // The transaction covers the interval update and every narration change, so that on an
        // exception they are all ended together without success.
        beginTransaction();
        try {
            super.updateList(list);
            // Narrations are replaced, not merged: for each interval the stored ones are deleted
            // and the ones it now holds are created again. For example, 3 stored and 2 held leaves
            // 2.
            Dao<AdditionalNarration, ?> narrationDao = getHelper().getDao(AdditionalNarration.class);
            for (Interval interval : list) {
                deleteNarrations(narrationDao, interval);
                Collection<AdditionalNarration> narrations = interval.getAdditionalNarrations();
                // A null narration collection leaves the interval with no narrations stored.
                if (narrations != null) {
                    for (AdditionalNarration narration : narrations) {
                        // The parent is set before create so that each new row points at its
                        // interval.
                        narration.setParentInterval(interval);
                        narrationDao.create(narration);
                    }
                }
            }
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } finally {
            endTransaction();
        }
    }

    @Override
    public void clear(Interval entity) throws DataAccessException {
        beginTransaction();
        try {
            // The narrations are deleted first, before the interval row they point to is removed.
            deleteNarrations(getHelper().getDao(AdditionalNarration.class), entity);
            super.clear(entity);
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } finally {
            endTransaction();
        }
    }

    @Override
    public void removeOrphans(IntervalDefinition parent, Collection<Interval> intervals) throws DataAccessException {
        removeOrphans(Interval.COLUMN_PARENT_INTERVAL_DEFINITION, parent, Interval.COLUMN_ID, intervals);
    }

    private void deleteNarrations(Dao<AdditionalNarration, ?> narrationDao, Interval interval) throws SQLException {
        DeleteBuilder<AdditionalNarration, ?> builder = narrationDao.deleteBuilder();
        // This matches on the raw column name "parentInterval", which has to agree with the column
        // of AdditionalNarration.
        builder.where().eq("parentInterval", interval);
        builder.delete();
    }
}
