package com.lorvidex.connectcore.actions;

import android.util.Log;

import com.lorvidex.connectcore.AuthAction;
import com.lorvidex.connectcore.AuthService;
import com.lorvidex.connectcore.PFConnectException;
import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.pingfederate.Tokens;
import com.lorvidex.connectcore.scv.ScvApi;
import com.lorvidex.connectcore.scv.request.RetrieveAuthDetailsRequest;
import com.lorvidex.connectcore.scv.response.RetrieveAuthDetailsResponse;

import retrofit2.Response;

public class SocialLogin extends AuthAction<SocialLoginResponse> {
    private static final String TAG = "SocialLoging";

    private String mEmail;
    private String mSocialToken;

    private ScvApi mScvApi;
    private AuthService mAuthService;
    private SocialLoginRequest mRequest;

    /**
     * Allocate a new social login operation to retrieve user authentication data using social network.
     *
     * @param pfApi          The ping API
     * @param scvApi         The SCV API
     * @param loginRequest   The login request
     */
    public SocialLogin(AuthService pfApi, ScvApi scvApi, SocialLoginRequest loginRequest) {
        super(pfApi);

        mScvApi = scvApi;
        mAuthService = pfApi;
        mRequest = loginRequest;
    }


    @Override
    public SocialLoginResponse runAndWait() throws Exception {
        // First step: perform a login with the social credentials on the PF.
        Log.d(TAG, "Exchange social token per access token...");

        // This exchange must come first, because the SCV call below is authorized with the access
        // token it returns.
        Response<Tokens> loginResponse = mAuthService.socialLogin(mRequest);
        if (!loginResponse.isSuccessful()) {
            throw new PFConnectException(loginResponse);
        }

        // Second step: get the account type from the SCV.
        Log.d(TAG, "Getting account type from SCV...");
        // The token is rebuilt from the type and the access token of the PF response. Without this
        // step the SCV call has no authorization.
        Response<RetrieveAuthDetailsResponse> retResponse = mScvApi.retrieveAuthDetails(
                new RetrieveAuthDetailsRequest(),
                new AuthToken(loginResponse.body().getTokenType(), loginResponse.body().getAccessToken()))
                .execute();
        if (!retResponse.isSuccessful()) {
            throw new PFConnectException(retResponse);
        }

        // Before returning the access token, invoke the event callback if set.
        if (retResponse.body().getConditionCode().equals("SCV_REST_AUTH_0001") && mListener != null) {
            // Notify the login listener.
            Tokens tokens = loginResponse.body();
            // The listener is notified only for that one condition code. Other codes still return
            // normally, so the caller must inspect the returned response. The email comes from the
            // request.
            mListener.onUserLogged(mRequest.getUserEmail(), tokens.getAccessToken(), tokens.getRefreshToken(), tokens.getExpiration(), tokens.getTokenType());
        }

        // Returns the SCV details together with the same PF token used for the SCV call.
        return SocialLoginResponse.newInstance(retResponse.body(),
                new AuthToken(loginResponse.body().getTokenType(), loginResponse.body().getAccessToken()));
    }
}
