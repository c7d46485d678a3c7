/*
 * Gives the legacy entity access to the user profile and keeps its own reference to the store, so
 * getParentStore can return it typed as UserProfileStore.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.LegacyUserProfile;
import com.lorvidex.micoach.client.store.legacy.UserProfileStore;
import com.lorvidex.micoach.persistency.LegacyEntityService;
import com.google.inject.Inject;

/**
 * Keeps the user profile in the legacy user profile store.
 */
public class LegacyUserProfileEntityService extends LegacyEntityService<LegacyUserProfile> {

    private final UserProfileStore parentStore;

    @Inject
    public LegacyUserProfileEntityService(UserProfileStore parentStore) {
        super(parentStore);
        // Kept here as well as handed to the parent, so the override can return it with its own
        // type.
        this.parentStore = parentStore;
    }

    @Override
    public UserProfileStore getParentStore() {
        return parentStore;
    }
}
