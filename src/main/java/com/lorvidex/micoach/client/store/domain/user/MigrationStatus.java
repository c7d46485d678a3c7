package com.lorvidex.micoach.client.store.domain.user;

/**
 * Status of data migration. Possible values are: {@link #UNKNOWN}, {@link #NOT_STARTED}, {@link #STARTED},
 * {@link #COMPLETED}.
 * 
 * 
 */
public @interface MigrationStatus {

    /**
     * Status is unknown
     */
    String UNKNOWN = "unknown";

    /**
     * Migration has not been started yet
     */
    String NOT_STARTED = "notStarted";

    /**
     * Migration has been started - some data has already been migrated
     */
    String STARTED = "started";

    /**
     * Migration has been completed - all data has already been migrated
     */
    String COMPLETED = "completed";
}
