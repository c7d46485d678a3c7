package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.AuthAction;
import com.lorvidex.connectcore.AuthService;
import com.lorvidex.connectcore.PFConnectException;
import com.lorvidex.connectcore.pingfederate.Tokens;

import retrofit2.Response;

/**
 * This action will refresh the current access token with a new one. Basically, will call the
 * API to retrieve a new access token.
 *
 * @see #RefreshToken(AuthService, String)
 */
public class RefreshToken extends AuthAction<Void> {

    private static final String GRANT_REFRESH_TYPE = "refresh_token";

    private AuthService mApi;
    private String mRefreshToken;


    /**
     * Allocate a new refresh token operation using the provided refresh token data.
     *
     * @param apiClient    The api instance
     * @param refreshToken The old refresh token
     */
    public RefreshToken(AuthService apiClient, String refreshToken) {
        super(apiClient);

        mApi = apiClient;
        mRefreshToken = refreshToken;
    }


    @Override
    public Void runAndWait() throws Exception {
        // The grant type is fixed to "refresh_token", and only the token varies.
        Response<Tokens> response = mApi.refreshToken(mRefreshToken, GRANT_REFRESH_TYPE);

        // Only 200 counts as success. The listener gets the whole Tokens body, and on failure it
        // is not called because an exception is thrown.
        if (response.code() == 200) {
            if (mListener != null) {
                mListener.onRefreshToken(response.body());
            }

            return null;
        } else {
            throw new PFConnectException(response);
        }
    }
}
