package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;

/**
 * One step of the database schema upgrade.
 */
public interface SqlUpgradeStrategy {

    /**
     * Brings the database schema one version up.
     */
    void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException;
}
