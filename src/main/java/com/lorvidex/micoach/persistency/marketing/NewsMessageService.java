package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Keeps the news messages.
 */
public interface NewsMessageService extends EntityListService<NewsMessage> {

    /**
     * @return the next message of the rotation, or null if there is none
     */
    NewsMessage getNextMessage() throws DataAccessException;
}
