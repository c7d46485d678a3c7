/*
 * Contract for loading and saving newsletter child entries as a whole list, with storage failures
 * reported as DataAccessException.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.client.store.domain.newsletter.NewsletterChildEntry;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface NewsletterEntryService {
    List<NewsletterChildEntry> retrieveAll() throws DataAccessException;
    
    void saveAll(List<NewsletterChildEntry> list) throws DataAccessException;
}
