package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.EntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the data of one service into another.
 */
public class GeneralMigrationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeneralMigrationService.class);

    /**
     * Stores the entity of the source service in the target service.
     */
    public <T> void migrate(EntityService<T> from, EntityService<T> to) throws DataAccessException {
        T entity = from.getEntity();
        if (entity != null) {
            to.update(entity);
        }
    }

    /**
     * Stores the entities of the source service in the target service.
     */
    public <T> void migrate(EntityListService<T> from, EntityListService<T> to) throws DataAccessException {
        List<T> entities = from.listEntities();
        LOGGER.debug("Migrating {} entities.", entities != null ? entities.size() : 0);
        if (entities != null && !entities.isEmpty()) {
            to.updateList(new ArrayList<T>(entities));
        }
    }
}
