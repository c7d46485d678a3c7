/*
 * Declares a call that starts a user data upload, reports the resulting UserProfile to the
 * observer and returns a Disposable.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;

public interface UploadUserDataObservable
{
    Disposable uploadUserData( Observer< UserProfile > observer );
}
