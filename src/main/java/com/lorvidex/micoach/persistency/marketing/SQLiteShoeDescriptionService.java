/*
 * Keeps shoe descriptions in SQLite through the list helper. update passes the whole list to
 * replaceList, here without a column argument; updateList comes unchanged from the helper. Lookup
 * by shoe id reads one row through the entity's DAO, and SQL errors become DataAccessException.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * SQLite implementation of {@link ShoeDescriptionService}.
 */
public class SQLiteShoeDescriptionService extends OrmListServiceHelper<ShoeDescription> implements
        ShoeDescriptionService {

    @Inject
    public SQLiteShoeDescriptionService(MicoachOrmHelper helper) {
        super(ShoeDescription.class, helper);
    }

    @Override
    public void update(List<ShoeDescription> shoeDescriptions) throws DataAccessException {
        // This is the only override that calls replaceList without a column name.
        replaceList(shoeDescriptions);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ShoeDescription findShoeDescriptionById(int shoeId) throws DataAccessException {
        try {
            // The unchecked cast types the DAO's id as Integer so queryForId takes the boxed shoe
            // id; OrmLite returns null when no row has that id.
            return ((Dao<ShoeDescription, Integer>) getDao()).queryForId(shoeId);
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }
}
