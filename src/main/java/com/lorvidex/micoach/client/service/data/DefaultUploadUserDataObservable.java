package com.lorvidex.micoach.client.service.data;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

/**
 * The Class DefaultUploadUserDataObservable implementation of {@link UploadUserDataObservable}.
 */
public class DefaultUploadUserDataObservable extends DataObservable<UserProfile> implements UploadUserDataObservable {

    /** The context. */
    private final Context context;

    /** The user profile service. */
    private final UserProfileService userProfileService;

    /**
     * Instantiates a new default upload user data observable.
     *
     * @param context
     *            the context
     * @param userProfileService
     *            the user profile service
     */
    @Inject
    public DefaultUploadUserDataObservable(final Application context, final UserProfileService userProfileService) {
        // Keeps the application context because the provider built from it may outlive the caller.
        this.context = context.getApplicationContext();
        this.userProfileService = userProfileService;
    }

    @Override
    public Disposable uploadUserData(final Observer<UserProfile> handler) {
        // Always passes true, so each call starts a new upload, together with the cache override
        // below.
        return subscribe(handler, true);
    }

    // Never serve cached data, so every subscription runs the upload
    @Override
    protected UserProfile getCachedData() {
        return null;
    }

    @Override
    protected AbstractDataProvider<UserProfile> createDataProvider(final DataProviderListener<UserProfile> dataListener) {
        // The provider receives the profile service so it can read the profile it uploads.
        return new UploadUserDataProvider(context, userProfileService, dataListener);
    }
}
