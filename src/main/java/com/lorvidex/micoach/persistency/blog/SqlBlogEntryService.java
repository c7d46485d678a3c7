/*
 * Stores and reads BlogItem rows through the ORM helper it extends, building timestamp queries on
 * the DAO's query builder. Saving, clearing and listing go to inherited helper methods. The three
 * query methods log a SQLException and return null instead of raising DataAccessException, so
 * callers must check for null.
 */
package com.lorvidex.micoach.persistency.blog;

import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.sql.SQLException;
import java.util.List;

/**
 * {@link BlogEntryService} working with SQL database managed by ormlite
 */
public class SqlBlogEntryService extends OrmListServiceHelper<BlogItem> implements BlogEntryService {

	private static Logger LOGGER = LoggerFactory.getLogger(SqlBlogEntryService.class);

	/**
	 * @param ormHelper
	 */
	@Inject
	public SqlBlogEntryService(MicoachOrmHelper ormHelper) {
		super(BlogItem.class, ormHelper);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.persistency.blog.BlogEntryService#save(java.util.List)
	 */
	@Override
	public void save(List<BlogItem> blogItems) throws DataAccessException {
		updateList(blogItems);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.persistency.blog.BlogEntryService#retrieveFirstEntry
	 * ()
	 */
	@Override
	public BlogItem retrieveFirstEntry() throws DataAccessException {

		BlogItem blogItem = null;

		try {
			// Sorting by timestamp descending makes the first row the newest item. With no rows
			// queryForFirst gives null, and a SQLException also leaves null after logging.
			blogItem = getDao().queryBuilder().orderBy("timestamp", false).queryForFirst();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return blogItem;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvidex.micoach.persistency.blog.BlogEntryService#removeAll()
	 */
	@Override
	public void removeAll() throws DataAccessException {
		clearAll();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.persistency.blog.BlogEntryService#retrieveAll()
	 */
	@Override
	public List<BlogItem> retrieveAll() throws DataAccessException {

		return listEntities();
	}

	@Override
	public List<BlogItem> retrieve(long startTs, long endTs) throws DataAccessException {

		List<BlogItem> blogItems = null;

		try {
			// Both bounds are exclusive and rows come newest first: with startTs 100 and endTs
			// 200, items stamped 100 or 200 are left out and one stamped 150 is returned.
			blogItems = getDao().queryBuilder().orderBy("timestamp", false).where()
					.gt("timestamp", startTs).and().lt("timestamp", endTs).query();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return blogItems;
	}

	@Override
	public List<BlogItem> retrieve(long startTs) throws DataAccessException {

		List<BlogItem> blogItems = null;

		try {
			// Only items strictly after startTs are returned, and no ordering is requested, so row
			// order is whatever the database gives.
			blogItems = getDao().queryBuilder().where().gt("timestamp", startTs).query();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return blogItems;
	}
}
