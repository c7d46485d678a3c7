package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * A service keeping one entity.
 *
 * @param <T> the entity type
 */
public interface EntityService<T> extends ResetableEntityService {

    /**
     * @return the stored entity
     */
    T getEntity() throws DataAccessException;

    /**
     * Stores the entity.
     */
    void update(T entity) throws DataAccessException;
}
