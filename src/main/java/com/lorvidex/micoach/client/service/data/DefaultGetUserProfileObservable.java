/*
 * Exposes loading of the user profile as a subscription. retrieveUserProfile subscribes the given
 * observer, and the data comes from a GetUserProfileDataProvider built with the stored context and
 * pull-to-refresh turned off.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.google.inject.Inject;

/**
 * The Class DefaultGetUserProfileObservable implementation of
 * {@link GetUserProfileObservable}.
 */
public class DefaultGetUserProfileObservable extends DataObservable<UserProfile> implements
    GetUserProfileObservable {

    /** Current application context. */
    private final Context context;

    /**
     * Instantiates a new default get user profile observable.
     * 
     * @param context the context
     */
    @Inject
    public DefaultGetUserProfileObservable(Context context) {
        this.context = context;
    }

    @Override
    public Disposable retrieveUserProfile(final Observer<UserProfile> handler, boolean force) {
        // force takes the place of the flag other callers pass as subscribe's second argument.
        return subscribe(handler, force);
    }

    @Override
    protected AbstractDataProvider<UserProfile> createDataProvider(
            final DataProviderListener<UserProfile> dataListener) {
        // false is the usePullToRefresh argument of GetUserProfileDataProvider's constructor.
        return new GetUserProfileDataProvider(context, dataListener, false);
    }
}
