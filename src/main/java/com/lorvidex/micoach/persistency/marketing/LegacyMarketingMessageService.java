/*
 * Adds lookup by content id to the generic legacy list service and answers it from the marketing
 * message list store. The listing, replacing and clearing methods are inherited and work on the
 * same store.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.legacy.MarketingMessageListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

/**
 * {@link MarketingMessageService} over the legacy list store, used to migrate its content.
 */
public class LegacyMarketingMessageService extends LegacyEntityListService<MarketingMessage> implements MarketingMessageService {

    /**
     * Kept with its own type for the id lookup, next to the parent's generic reference to the same
     * store.
     */
    private final MarketingMessageListStore store;

    @Inject
    public LegacyMarketingMessageService(MarketingMessageListStore store) {
        super(store);
        this.store = store;
    }

    @Override
    public MarketingMessage findMarketingMessageById(int contentId) throws DataAccessException {
        // The lookup goes to the store's own search, not to the inherited list methods.
        return store.findMessageByID(contentId);
    }
}
