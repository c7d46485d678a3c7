package com.lorvidex.micoach.client.service.data;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

/**
 * The Class GetUserProfileDataProvider.
 */
public class GetUserProfileDataProvider extends AbstractDataProvider<UserProfile> {

    /** The user profile service. */
    @Inject
    private UserProfileService userProfileService;

    /**
     * Instantiates a new gets the user profile data provider.
     * 
     * @param context the context
     * @param dataProviderListener the data provider listener
     * @param usePullToRefresh the use pull to refresh
     */
    public GetUserProfileDataProvider(Context context,
            DataProviderListener<UserProfile> dataProviderListener, boolean usePullToRefresh) {
        super(context, dataProviderListener, usePullToRefresh);
    }

    @Override
    protected Intent getTaskData() {
        Intent intent = new Intent();
        // The task is identified only by this process name extra.
        intent.putExtra("CommProcessName", "getUserProfile");
        return intent;
    }

    @Override
    protected UserProfile getDataFromService() {
        // The data handed on is read from the injected profile service, not from the task intent.
        return userProfileService.getUserProfile();
    }
}
