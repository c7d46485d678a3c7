package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.newsletter.NewsletterChildEntry;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This strategy upgrades version 25 to 26.
 */
public class DatabaseV26UpgradeStrategy implements SqlUpgradeStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV26UpgradeStrategy.class);

    private static final Class<?>[] NEW_TABLES = { NewsletterChildEntry.class };

    /**
     * Only creates the new table unless it exists; no script loader is used. A failed creation is
     * logged and rethrown, so this step is reported as failed.
     */
    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        try {
            for (Class<?> type : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, type);
            }
        }
        catch (SQLException e) {
            LOGGER.error("Can not run create table on V26 DB upgrade", e);
            throw new IllegalStateException("Can not run create table on V26 DB upgrade", e);
        }
    }
}
