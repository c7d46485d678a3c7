package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.legacy.NewsMessageListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

/**
 * {@link NewsMessageService} over the legacy list store, used to migrate its content.
 */
public class LegacyNewsMessageService extends LegacyEntityListService<NewsMessage> implements NewsMessageService {

    private final NewsMessageListStore store;

    @Inject
    public LegacyNewsMessageService(NewsMessageListStore store) {
        super(store);
        this.store = store;
    }

    /**
     * Returns the first message of the rotation that has not expired.
     */
    @Override
    public NewsMessage getNextMessage() throws DataAccessException {
        String text = store.getNextEnumeratedNewsItem();
        if (text != null) {
            for (NewsMessage message : store.getObjectList()) {
                if (text.equals(message.getMessage())) {
                    return message;
                }
            }
        }
        return null;
    }
}
