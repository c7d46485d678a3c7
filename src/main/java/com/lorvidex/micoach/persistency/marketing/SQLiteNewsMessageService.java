/*
 * Stores news messages through the ORM DAO and hands them out one at a time in rotation. A static
 * counter shared by all instances picks the next row by offset, taken modulo the current row
 * count. Each change to the table (updateList, clearAll, clear) resets the counter to zero, so the
 * rotation starts again from offset zero.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SQLiteNewsMessageService extends OrmListServiceHelper<NewsMessage> implements NewsMessageService {
	/**
	 * Static, so every instance of the service shares one rotation position.
	 */
	private static volatile int messageIndex = 0;

	@Inject
	public SQLiteNewsMessageService(MicoachOrmHelper helper) {
		super(NewsMessage.class, helper);
	}

	@Override
	public NewsMessage getNextMessage() throws DataAccessException {
		NewsMessage result = null;
		try {
			Dao<NewsMessage, ?> dao = getDao();
			long countOf = dao.countOf();
			// An empty table returns null and leaves the counter unchanged.
			if (countOf > 0) {
				// Example: with 3 rows, the counter values 0, 1, 2, 3 give offsets 0, 1, 2, 0.
				long index = messageIndex++ % countOf;
				result = dao.queryBuilder().offset(index).limit(1L).queryForFirst();
			}

			return result;
		} catch (SQLException e) {
			throw new DataAccessException("Can not access database.");
		}
	}

	@Override
	public List<NewsMessage> listEntities() throws DataAccessException {
		Dao<NewsMessage,?> dao = getDao();

		try {
			// Highest priority comes first.
			return dao.queryBuilder().orderBy("priority", false).query();
		} catch (SQLException e) {
			throw new DataAccessException();
		}
	}

	@Override
	public void updateList(List<NewsMessage> list) throws DataAccessException {
		// Existing rows are deleted before the new list is written, so the table ends up holding
		// only what the superclass writes from this list.
		clearAll();

		super.updateList(list);
		invalidate();
	}

	@Override
	public void clearAll() throws DataAccessException {
		super.clearAll();
		invalidate();
	}

	@Override
	public void clear(NewsMessage entity) throws DataAccessException {
		super.clear(entity);
		invalidate();
	}

	/**
	 * Synchronized on the class, because the counter is static.
	 */
	private static synchronized void invalidate() {
		messageIndex = 0;
	}
}
