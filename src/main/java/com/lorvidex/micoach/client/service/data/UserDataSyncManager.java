/*
 * Declares syncing of user profile data, delivered to an ObserverImpl, plus a dispose call.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;

public interface UserDataSyncManager
{
    void updateOrRetrieve( ObserverImpl<UserProfile> observer, boolean disconnect );

    void dispose();
}
