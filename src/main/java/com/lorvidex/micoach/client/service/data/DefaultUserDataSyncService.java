/*
 * Marks the stored user profile as modified now, saves it, and then asks the sync manager to
 * upload or fetch it. Results are only logged. The new last-modified time is the value the manager
 * compares with the local settings timestamp when it chooses between upload and fetch.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultUserDataSyncService implements UserDataSyncService {

    /** The Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultUserDataSyncService.class);

    private UserDataSyncManager userDataSyncManager;

    private UserProfileService userProfileService;

    @Inject
    public DefaultUserDataSyncService(UserDataSyncManager userDataSyncManager,
        UserProfileService userProfileService) {
        this.userDataSyncManager = userDataSyncManager;
        this.userProfileService = userProfileService;
    }

    @Override
    public void runSync() {
        UserProfile profile = userProfileService.getUserProfile();
        profile.setLastModified(System.currentTimeMillis());

        // If saving fails, the sync call is skipped entirely. Only a message is logged, without
        // the exception.
        boolean isError = false;

        try {
            userProfileService.update(profile);
        }
        catch (DataAccessException e) {
            isError = true;
            LOGGER.error("Failed to update user profile");
        }

        if (!isError) {
            // With forceLoad false, the fetch branch may be served from cache.
            userDataSyncManager.updateOrRetrieve(getUserProfileObserverHandler(), false);
        }
    }

    /**
     * Builds a new observer on each call that only logs. The completed and ended actions are not
     * supplied.
     */
    private static ObserverImpl<UserProfile> getUserProfileObserverHandler() {
        return new ObserverImpl<UserProfile>(null, new Action<UserProfile>() {
            @Override
            public void onNext(final UserProfile data, boolean isFresh) {
                if (isFresh) {
                    LOGGER.debug("upload user profile success");
                }
            }
        }, null, new Action<UserProfile>() {
            @Override
            public void onError(int error, Throwable t) {
                LOGGER.warn("upload user profile failed");
            }
        });
    }
}
