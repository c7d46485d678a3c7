package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * A service keeping a list of entities.
 *
 * @param <T> the entity type
 */
public interface EntityListService<T> extends ResetableEntityService {

    /**
     * @return all stored entities
     */
    List<T> listEntities() throws DataAccessException;

    /**
     * Creates or updates the given entities.
     */
    void updateList(List<T> list) throws DataAccessException;

    /**
     * Removes all entities.
     */
    void clearAll() throws DataAccessException;

    /**
     * Removes one entity.
     */
    void clear(T entity) throws DataAccessException;
}
