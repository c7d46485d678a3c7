package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.UserService;
import com.lorvidex.connectcore.auth.LoginStatusListener;

import java.io.IOException;

/**
 * Operation to create (sign up) an uSCV user account.
 *
 * @see UserService#createUser(CreateUserRequest)
 */
public class CreateUser extends ConnectAction<CreateUserResponse> {

    /**
     * Request creation data.
     */
    private CreateUserRequest mRequestData;

    /**
     * Callback to notify when the request completed.
     */
    private LoginStatusListener mLoginListener;

    /**
     * Allocate a new operation to create an user.
     *
     * @param userService   The user service to use to perform the operation
     * @param createRequest The user creation data
     * @param loginListener Optional listener to invoke when the user has been created and logged in. This can be null.
     */
    public CreateUser(UserService userService, CreateUserRequest createRequest, LoginStatusListener loginListener) {
        super(userService);

        mRequestData = createRequest;
        mLoginListener = loginListener;
    }


    @Override
    public CreateUserResponse apiCall() throws IOException, ConnectException {

        // The result's getResponse() must be set, because it is read straight away.
        CreateUserResponse result = mService.createUser(mRequestData);

        // If the request succeeds and the client specified to perform login automatically, then perform login.
        if (result.getResponse().isSuccessful() && mLoginListener != null) {
            // Unlike the social account flow, this reports login on any successful response that
            // has a listener, passing the tokens as returned without checking them for null.
            mLoginListener.onUserLogged(mRequestData.getEmail(), result.getAccessToken(), result.getRefreshToken(),
                    result.getExpiryTime(), result.getTokenType());
        }

        return result;
    }
}
