/*
 * Stores achievements and their data entries together in SQLite. Each write runs in one database
 * transaction. First the achievements go through the list helper's updateList, then every data
 * entry is linked to its parent and created or updated through its own DAO. Clearing deletes all
 * data entries before the achievements. On any exception setTransactionSuccessful is skipped while
 * endTransaction still runs, so the whole change is rolled back; a SQLException is rethrown as
 * DataAccessException.
 */
package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.AchievementData;
import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * SQLite implementation of {@link AchievementsService}; the data entries of an achievement are
 * stored with it.
 */
public class SQLiteAchievementsService extends OrmListServiceHelper<Achievements> implements AchievementsService {

    @Inject
    public SQLiteAchievementsService(MicoachOrmHelper helper) {
        super(Achievements.class, helper);
    }

    @Override
    public void updateList(List<Achievements> list) throws DataAccessException {
        beginTransaction();
        try {
            super.updateList(list);
            Dao<AchievementData, ?> dataDao = getHelper().getDao(AchievementData.class);
            for (Achievements achievements : list) {
                if (achievements.getData() != null) {
                    for (AchievementData data : achievements.getData()) {
                        // The parent link is set before saving so each stored entry points at the
                        // achievements it came with.
                        data.setParentAchievements(achievements);
                        dataDao.createOrUpdate(data);
                    }
                }
            }
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } finally {
            // Runs on every path; without the success mark the transaction is rolled back.
            endTransaction();
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        beginTransaction();
        try {
            // Removes every data entry row, not only those of stored achievements, ahead of the
            // achievements themselves.
            getHelper().getDao(AchievementData.class).deleteBuilder().delete();
            super.clearAll();
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } finally {
            endTransaction();
        }
    }
}
