/*
 * Takes every list operation, with its save after each change, from LegacyEntityListService over
 * the about tips list store, which arrives through injection.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.legacy.AboutTipsContentListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

/**
 * {@link AboutTipsService} over the legacy list store, used to migrate its content.
 */
public class LegacyAboutTipsService extends LegacyEntityListService<AboutTipsContent> implements AboutTipsService {

    private final AboutTipsContentListStore store;

    @Inject
    public LegacyAboutTipsService(AboutTipsContentListStore store) {
        // The same store becomes the parent's store, so the inherited list methods read and save
        // this file.
        super(store);
        this.store = store;
    }
}
