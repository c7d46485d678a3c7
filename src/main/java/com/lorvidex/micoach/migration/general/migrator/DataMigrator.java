package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * One step of the local data migration.
 */
public interface DataMigrator {

    /**
     * Migrates the data from the supported version.
     *
     * @param oldVersion the version the data is at
     * @return the version the data is at afterwards
     */
    int update(int oldVersion) throws DataAccessException;

    /**
     * @return the version this step migrates from
     */
    int getSupportedLocalVersion();
}
