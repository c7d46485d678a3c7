package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Keeps the marketing content items.
 */
public interface MarketingMessageService extends EntityListService<MarketingMessage> {

    /**
     * @return the item with the content id, or null
     */
    MarketingMessage findMarketingMessageById(int contentId) throws DataAccessException;
}
