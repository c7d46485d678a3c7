/*
 * Runs a password login through AuthService. On HTTP 200 it reports the tokens in the response
 * body, with the request's username, to the inherited mListener.
 */
package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.AuthAction;
import com.lorvidex.connectcore.AuthService;
import com.lorvidex.connectcore.PFConnectException;
import com.lorvidex.connectcore.pingfederate.Tokens;

import retrofit2.Response;

public class Login extends AuthAction<Void> {
    private static final String TAG = "Login";

    private LoginRequest mRequest;
    private AuthService mApiClient;

    public Login(AuthService apiClient, LoginRequest loginRequest) {
        super(apiClient);
        this.mApiClient = apiClient;
        this.mRequest = loginRequest;
    }


    @Override
    public Void runAndWait() throws Exception {
        Response<Tokens> response = mApiClient.login(mRequest);
        // Only exactly 200 counts as success; any other code, including other 2xx codes, is thrown
        // as a PFConnectException built from the response.
        if (response.code() == 200) {
            if (mListener != null) {
                mListener.onUserLogged(mRequest.getUsername(), response.body().getAccessToken(),
                        response.body().getRefreshToken(), response.body().getExpiration(), response.body().getTokenType());
            }
            return null;
        } else {
            throw new PFConnectException(response);
        }
    }
}
