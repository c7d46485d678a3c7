package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.UserService;

import java.io.IOException;

/**
 * Operation to check if an uSCV user is already registered using a phone number or an email address.
 *
 * @see #FindUser(UserService, FindUserRequest)
 */
public class FindUser extends ConnectAction<FindUserResponse> {

    /**
     * The request.
     */
    FindUserRequest mRequest;

    /**
     * Allocate a "find user" action.
     *
     * @param userService The service to use to perform the request
     * @param request     The request params
     */
    public FindUser(UserService userService, FindUserRequest request) {
        super(userService);

        mRequest = request;
    }


    @Override
    public FindUserResponse apiCall() throws ConnectException, IOException {
        // Forwards the request unchanged. Whether the lookup uses email or mobile number depends
        // on which FindUserRequest subtype was passed.
        return mService.findUser(mRequest);
    }
}
