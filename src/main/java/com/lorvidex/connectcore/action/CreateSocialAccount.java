package com.lorvidex.connectcore.action;

import android.text.TextUtils;

import com.lorvidex.connectcore.UserService;
import com.lorvidex.connectcore.actions.ConnectAction;
import com.lorvidex.connectcore.actions.ConnectException;
import com.lorvidex.connectcore.actions.CreateUserResponse;
import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.auth.LoginStatusListener;
import com.lorvidex.connectcore.scv.request.CreateAccountSocialRequest;

import java.io.IOException;

/**
 * Operation to create a user account linked to a social network.
 *
 * @see #CreateSocialAccount(UserService, CreateAccountSocialRequest, AuthToken, LoginStatusListener)
 */
public class CreateSocialAccount extends ConnectAction<CreateUserResponse> {

    /**
     * Api client to perform the API call.
     */
    private UserService mApi;

    /**
     * Request data.
     */
    private CreateAccountSocialRequest mRequestData;

    /**
     * Access token of the user that logged with social network.
     */
    private AuthToken mAccessToken;

    /**
     * Helper to perform a successful login if the request has an access token manager set.
     */
    private LoginStatusListener mLoginStatusListener;


    /**
     * Allocate a new social account creation action.
     *
     * @param api             The api
     * @param requestData     The request data
     * @param accessToken     The access token for which the social account will be used
     * @param loginProcessHelper The login status helper
     */
    public CreateSocialAccount(UserService api,
                               CreateAccountSocialRequest requestData,
                               AuthToken accessToken,
                               LoginStatusListener loginProcessHelper) {
        // The same service is passed up as mService and kept here as mApi, so both fields refer to
        // one object.
        super(api);

        mApi = api;
        mRequestData = requestData;
        mAccessToken = accessToken;
        mLoginStatusListener = loginProcessHelper;
    }

    @Override
    public CreateUserResponse apiCall() throws IOException, ConnectException {

        // The result's getResponse() must be set by the service, because it is read straight away
        // with no null check.
        CreateUserResponse result = mApi.creatUserWithSocial(mRequestData, mAccessToken);

        // If the create social account request succeeds and the client requested to perform login automatically, then perform login.
        if (result.getResponse().isSuccessful() &&
                mLoginStatusListener != null &&
                !TextUtils.isEmpty(mRequestData.getAccessTokenManager()) &&
                result.getAccessToken() != null) {

            // Login is reported only when all four checks pass: HTTP success, a listener, a
            // non-empty access token manager in the request, and a returned access token. The
            // email comes from the request, not the response.
            mLoginStatusListener.onUserLogged(mRequestData.getEmail(), result.getAccessToken(), result.getRefreshToken(),
                    result.getExpiryTime(), result.getTokenType());
        }

        return result;
    }
}
