package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.UserService;
import com.lorvidex.connectcore.auth.AuthToken;

import java.io.IOException;

/**
 * Operation to get the uSCV user data.
 * @see #GetUser(UserService, AuthToken, UserDataListener)
 */

public class GetUser extends ConnectAction<GetUserResponse> {

    public interface UserDataListener {
        /**
         * Invoked when the user data was fetched.
         *
         * @param result The new user data
         */
        void onUserDataLoaded(GetUserResponse result);
    }

    /**
     * The access token of the user for which to fetch data.
     */
    private AuthToken mToken;

    /**
     * Optional listener for receiving returned data.
     */
    private UserDataListener mUserDataListener;


    /**
     * Allocate a new "get user" action for the provided service.
     *
     * @param userService  The uSCV implementation
     * @param token        The access token of the user for which to fetch data
     * @param userListener The user data listener to invoke when done. This can be null.
     */
    public GetUser(UserService userService, AuthToken token, UserDataListener userListener) {
        super(userService);

        mToken = token;
        mUserDataListener = userListener;
    }


    @Override
    public GetUserResponse apiCall() throws ConnectException, IOException {
        GetUserResponse result = mService.getUser(mToken);

        // The listener runs only on success, on the thread running the action, and before the
        // result is returned. The result is returned either way.
        if (result.getResponse().isSuccessful() && mUserDataListener != null) {
            mUserDataListener.onUserDataLoaded(result);
        }

        return result;
    }
}
