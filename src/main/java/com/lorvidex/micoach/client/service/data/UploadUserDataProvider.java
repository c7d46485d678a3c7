/*
 * Runs the user data upload through AbstractDataProvider. getTaskData names the uploadUserData
 * comm process, and getDataFromService reads the current profile from the local
 * UserProfileService. The base constructor is always given true as its third argument.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;

public class UploadUserDataProvider extends AbstractDataProvider< UserProfile >
{

    private final UserProfileService userProfileService;

    public UploadUserDataProvider( Context context, UserProfileService userProfileService,
            DataProviderListener< UserProfile > dataListener )
    {
        super( context, dataListener, true );
        
        this.userProfileService = userProfileService;
    }

    @Override
    protected Intent getTaskData()
    {
        Intent taskData = new Intent();
        taskData.putExtra( "CommProcessName", "uploadUserData" );
        
        return taskData;
    }

    @Override
    protected UserProfile getDataFromService()
    {
        return this.userProfileService.getUserProfile();
    }

    @Override
    protected String getCacheId()
    {
        // Returning null leaves the base class with no cache id for this provider's result.
        return null;
    }

}
