/*
 * Maps the shoe description service onto the generic legacy list service. update goes through the
 * inherited updateList, which copies the list into the store and saves the file. Lookup by shoe id
 * is answered by the shoe description list store.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.legacy.ShoeDescriptionListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.List;
/**
 * {@link ShoeDescriptionService} over the legacy list store, used to migrate its content.
 */
public class LegacyShoeDesriptionService extends LegacyEntityListService<ShoeDescription> implements ShoeDescriptionService {

    private final ShoeDescriptionListStore store;

    @Inject
    public LegacyShoeDesriptionService(ShoeDescriptionListStore store) {
        super(store);
        this.store = store;
    }

    @Override
    public void update(List<ShoeDescription> shoeDescriptions) throws DataAccessException {
        // Both update and updateList replace the stored list and save.
        updateList(shoeDescriptions);
    }

    @Override
    public ShoeDescription findShoeDescriptionById(int shoeId) throws DataAccessException {
        // The id search runs on the typed store, which the parent also uses for the list methods.
        return store.findShoeByID(shoeId);
    }
}
