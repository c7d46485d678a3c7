/*
 * Decides, for the stored user profile, whether to upload local changes or fetch the profile. It
 * compares the local settings' user-data timestamp with the profile's last-modified time using
 * DateUtils. Upload results go straight to the caller's observer. Fetch results pass through a
 * wrapping observer that, on fresh non-null data, subscribes to migration config and a topic
 * before forwarding. One upload and one fetch subscription are held at a time; each new request
 * disposes the previous one of its kind, and dispose releases both.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.migration.FirebaseMigrationConfigService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultUserDataSyncManager implements UserDataSyncManager {

    /** The Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultUserDataSyncManager.class);

    private GetUserProfileObservable getUserDataObservable;
    private UploadUserDataObservable uploadUserDataObservable;
    private LocalSettingsService localSettingsService;
    private UserProfileService userProfileService;
    private FirebaseMigrationConfigService firebaseMigrationConfigService;

    /**
     * Kept so that a repeat request and dispose can release the earlier subscriptions.
     */
    private Disposable uploadDisposable;
    private Disposable getUserDisposable;

    @Inject
    public DefaultUserDataSyncManager(UserProfileService userProfileService,
                                      UploadUserDataObservable uploadUserDataObservable,
                                      GetUserProfileObservable getUserDataObservable, LocalSettingsService localSettingsService,
                                      FirebaseMigrationConfigService firebaseMigrationConfigService) {
        this.userProfileService = userProfileService;
        this.uploadUserDataObservable = uploadUserDataObservable;
        this.getUserDataObservable = getUserDataObservable;
        this.localSettingsService = localSettingsService;
        this.firebaseMigrationConfigService = firebaseMigrationConfigService;
    }

    @Override
    public void updateOrRetrieve(ObserverImpl<UserProfile> handler, boolean forceLoad) {
        // With a missing service or no stored profile nothing is started, and the handler gets no
        // callback at all.
        if (localSettingsService != null && userProfileService != null) {
            if (userProfileService.getUserProfile() != null) {
                // The two timestamps compared here decide between the upload branch and the fetch
                // branch.
                boolean isUpdatePending = DateUtils.isUpdatePending(localSettingsService.getUserDataUpdatedTimestamp(),
                        userProfileService.getUserProfile().getLastModified());
                LOGGER.debug("update pending: {}, settings ts: {}, user ts: {}", isUpdatePending, localSettingsService.getUserDataUpdatedTimestamp(),
                        userProfileService.getUserProfile().getLastModified());

                if (isUpdatePending) {
                    // The earlier upload is disposed first, so only the newest upload delivers to
                    // a handler.
                    UIHelper.clearDisposable(uploadDisposable);
                    uploadDisposable = uploadUserDataObservable.uploadUserData(handler);
                } else {
                    UIHelper.clearDisposable(getUserDisposable);
                    // forceLoad is used only on this fetch branch.
                    getUserDisposable = getUserDataObservable.retrieveUserProfile(createWrappedObserver(handler), forceLoad);
                }
            }
        }
    }

    /**
     * Forwards all four callbacks to the original observer unchanged; only onNext adds the
     * migration step first.
     */
    private ObserverImpl<UserProfile> createWrappedObserver(final ObserverImpl<UserProfile> originalObserver) {
        return new ObserverImpl<>(null, new Action<UserProfile>() {
            @Override
            public void onNext(UserProfile data, boolean isFresh) {
                // Only fresh, non-null data starts the migration subscription. The topic comes
                // from the profile's migration status and the device's default locale.
                if (isFresh && data != null) {
                    firebaseMigrationConfigService.subscribe(new SimpleServerCommStatusHandler());
                    firebaseMigrationConfigService.subscribeToTopic(data.getMigrationStatus(), Locale.getDefault());
                }
                // Forwarded in every case, including when the data is not fresh or is null.
                originalObserver.onNext(data, isFresh);
            }
        }, new Action<UserProfile>() {
            @Override
            public void onCompleted() {
                originalObserver.onCompleted();
            }
        }, new Action<UserProfile>() {
            @Override
            public void onError(int s, Throwable e) {
                originalObserver.onError(s, e);
            }
        }, new Action<UserProfile>() {
            @Override
            public void onEnded() {
                originalObserver.onEnded();
            }
        });
    }

    @Override
    public void dispose() {
        UIHelper.clearDisposable(uploadDisposable, getUserDisposable);
    }
}
