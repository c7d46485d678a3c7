package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * A service whose stored data can be wiped.
 */
public interface ResetableEntityService {

    /**
     * Removes all data kept by this service.
     */
    void resetDatabase() throws DataAccessException;
}
