/*
 * Declares a call that delivers a UserProfile to an observer and returns a Disposable tied to that
 * request.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;

public interface GetUserProfileObservable
{

    Disposable retrieveUserProfile( Observer< UserProfile > observer, boolean disconnect );

}
