/*
 * Implements AuthService by sending login, social-login and token-refresh requests through one
 * OpenAuthApi client built in the constructor. The client id and access token manager id are fixed
 * at construction and added to every request. Each call runs synchronously through execute() and
 * returns the raw Retrofit Response, so HTTP error codes come back as responses, while network
 * failures throw IOException.
 */
package com.lorvidex.connectcore.pingfederate;

import com.lorvidex.common.model.Environment;
import com.lorvidex.connectcore.AuthService;
import com.lorvidex.connectcore.actions.LoginRequest;
import com.lorvidex.connectcore.actions.SocialLoginRequest;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;

public class SCVAuthService implements AuthService {

    private OpenAuthApi mPfApi;

    private String mClientId;
    private String mAccessTokenManagerId;


    public SCVAuthService(Environment env, String clientId, String accessTokenManagerId, Proxy proxy, HttpLoggingInterceptor.Level loggingLevel) {
        mClientId = clientId;

        mAccessTokenManagerId = accessTokenManagerId;
        PingFederateApiFactory apiFactory = new PingFederateApiFactory(env);
        // A null level becomes NONE, so a logging interceptor is always added, though it logs
        // nothing at NONE.
        apiFactory.setLogLevel(loggingLevel == null ? HttpLoggingInterceptor.Level.NONE : loggingLevel);
        if (proxy != null) {
            apiFactory.proxy(proxy);
        }

        mPfApi = apiFactory.build();

    }


    @Override
    public Response<Tokens> login(LoginRequest loginRequest) throws IOException {


        // The "ref" setting is sent as "default"; "jwt", any other value, or null passes through
        // unchanged, and Retrofit drops a null field.
        String accessTokenManagerId = mAccessTokenManagerId;
        if (accessTokenManagerId != null && accessTokenManagerId.equals("ref")) {
            accessTokenManagerId = "default";
        }

        // Uses the eight-argument overload, so pfadapterid is sent whenever the request supplies
        // one.
        return mPfApi.login(mClientId, loginRequest.getUsername(), loginRequest.getPassword(), loginRequest.getGrantType(), loginRequest.getValidatorId(), accessTokenManagerId, loginRequest.getScope(), loginRequest.getPfAdapterId()).execute();

    }

    @Override
    public Response<Tokens> socialLogin(SocialLoginRequest socialLoginRequest) throws IOException {

        // Same mapping as in login, repeated here; change both together.
        String accessTokenManagerId = mAccessTokenManagerId;
        if (accessTokenManagerId != null && accessTokenManagerId.equals("ref")) {
            accessTokenManagerId = "default";
        }

        // Social login posts to the same token.oauth2 call; only the values taken from the request
        // object differ.
        return mPfApi.login(mClientId, socialLoginRequest.getUsername(), socialLoginRequest.getPassword(), socialLoginRequest.getGrantType(), socialLoginRequest.getValidatorId(), accessTokenManagerId, socialLoginRequest.getScope(), socialLoginRequest.getPfAdapterId()).execute();

    }

    @Override
    public Response<Tokens> refreshToken(String refreshToken, String grantTypeRefreshToken) throws IOException {


        // Blocks the calling thread until the response arrives or an IOException is thrown.
        return mPfApi.refreshToken(mClientId, refreshToken, grantTypeRefreshToken).execute();

    }
}
