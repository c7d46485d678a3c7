/*
 * Keeps marketing messages in SQLite through the list helper. updateList passes the list to
 * replaceList with the content id column, and the id lookup reads one row through the entity's
 * DAO. SQL errors reach callers as DataAccessException.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * SQLite implementation of {@link MarketingMessageService}.
 */
public class SQLiteMarketingMessageService extends OrmListServiceHelper<MarketingMessage> implements
        MarketingMessageService {

    @Inject
    public SQLiteMarketingMessageService(MicoachOrmHelper helper) {
        super(MarketingMessage.class, helper);
    }

    /**
     * Replaces the stored items with the given ones.
     */
    @Override
    public void updateList(List<MarketingMessage> list) throws DataAccessException {
        replaceList(MarketingMessage.COLUMN_CONTENT_ID, list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public MarketingMessage findMarketingMessageById(int contentId) throws DataAccessException {
        try {
            // The unchecked cast types the DAO's id as Integer so queryForId takes the boxed
            // content id; OrmLite returns null when no row has that id.
            return ((Dao<MarketingMessage, Integer>) getDao()).queryForId(contentId);
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }
}
