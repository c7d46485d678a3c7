/*
 * Action that holds an update request and the caller's auth token. apiCall hands both unchanged to
 * the user service's updateUser and returns its response.
 */
package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.UserService;
import com.lorvidex.connectcore.auth.AuthToken;

import java.io.IOException;

public class UpdateUser extends ConnectAction<UpdateUserResponse> {

    private UpdateUserRequest mRequest;
    private AuthToken mToken;

    public UpdateUser(UserService service, UpdateUserRequest request, AuthToken token) {
        super(service);
        mRequest = request;
        mToken = token;
    }

    @Override
    public UpdateUserResponse apiCall() throws ConnectException, IOException {
        return mService.updateUser(mRequest, mToken);
    }
}
