package com.lorvidex.micoach.persistency.blog;

import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * This service allows for {@link BlogItem}s to be stored
 */
public interface BlogEntryService {

	/**
	 * This method will remove all feed entries from the store.
	 * 
	 * @throws DataAccessException
	 *             any error occurs during data access operation
	 */
	void removeAll() throws DataAccessException;
	
	void save(List<BlogItem> blogItems) throws DataAccessException;
	
	/**
	 * Returns all blog items in the persistency.
	 * 
	 * @return whole {@link List} of {@link BlogItem} stored in persistency
	 */
	List<BlogItem> retrieveAll() throws DataAccessException;
	
	/**
	 * SqlBlogEntryService returns the item with the highest timestamp here, or null when nothing
	 * is stored or the query fails.
	 */
	BlogItem retrieveFirstEntry() throws DataAccessException;
	
	
	/**
	 * SqlBlogEntryService treats both bounds as exclusive.
	 */
	List<BlogItem> retrieve(long startTs, long endTs) throws DataAccessException;
	
	/**
	 * SqlBlogEntryService returns only items strictly after startTs.
	 */
	List<BlogItem> retrieve(long startTs) throws DataAccessException;

}
