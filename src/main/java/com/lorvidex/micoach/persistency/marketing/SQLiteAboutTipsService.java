/*
 * Keeps about tips texts in SQLite through the list helper. Only updateList is overridden: it
 * hands the list to replaceList together with the language code column.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.List;

/**
 * SQLite implementation of {@link AboutTipsService}.
 */
public class SQLiteAboutTipsService extends OrmListServiceHelper<AboutTipsContent> implements AboutTipsService {

    @Inject
    public SQLiteAboutTipsService(MicoachOrmHelper helper) {
        super(AboutTipsContent.class, helper);
    }

    /**
     * Replaces the stored texts with the given ones.
     */
    @Override
    public void updateList(List<AboutTipsContent> list) throws DataAccessException {
        // Unlike the other list services, the column given here is the language code, not an id.
        replaceList(AboutTipsContent.COLUMN_LANG_CODE, list);
    }
}
