/*
 * Hands out query objects and writes WorkoutHistoryStatsData rows through two ORMLite DAOs
 * obtained from the injected MicoachOrmHelper. Every public method calls initDao first, so the
 * DAOs are fetched once on first use and then reused by every query this helper creates.
 */
package com.lorvidex.micoach.persistency.achievements.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class WorkoutHistoryStatsQueryHelper {

    private Dao<WorkoutHistoryStatsData, Integer> historyStatsDao;
    private Dao<PerZoneStatistics, Integer> perzoneDao;

    private MicoachOrmHelper ormHelper;

    @Inject
    public WorkoutHistoryStatsQueryHelper(MicoachOrmHelper ormHelper) {
        this.ormHelper = ormHelper;
    }

    public StartOfIntervalQuery createStartOfIntervalQuery() throws SQLException {
        initDao();

        return new StartOfIntervalQuery(historyStatsDao);
    }

    public HistoryStatsEntryQuery createHistoryStatsEntryQuery() throws SQLException {
        initDao();

        return new HistoryStatsEntryQuery(historyStatsDao);
    }

    public AggregatedHistoryStatsEntryQuery createAggregatedHistoryStatsEntryQuery() throws SQLException {
        initDao();

        return new AggregatedHistoryStatsEntryQuery(historyStatsDao);
    }

    private void initDao() throws SQLException {
        // Both DAOs are set together, so checking only historyStatsDao is enough.
        if (historyStatsDao == null) {
            historyStatsDao = ormHelper.getDao(WorkoutHistoryStatsData.class);
            perzoneDao = ormHelper.getDao(PerZoneStatistics.class);
        }
    }

    public void insertOrUpdate(WorkoutHistoryStatsData data) throws SQLException {
        initDao();

        // A null id means a new row, which is created; for an existing row only its per-zone
        // statistics are updated, not the stats row itself.
        if (data.getId() == null) {
            historyStatsDao.create(data);
        } else {
            perzoneDao.update(data.getPerZoneStatistics());
        }
    }
    
    public void insertOrUpdateNew(WorkoutHistoryStatsData data) throws SQLException {
        initDao();
        // createOrUpdate decides between insert and update from the id.
        historyStatsDao.createOrUpdate(data);
    }

}
