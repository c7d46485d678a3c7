/*
 * Implements AuthService on a Retrofit API from CloudPFApiFactory and sends the stored client id
 * with every call. The constructor builds the API straight away. setLoggingLevel only records a
 * level, so build() must follow for the change to take effect, because build() replaces cloudPfApi
 * with a newly built API. Each call runs through execute(), which is synchronous and blocks the
 * calling thread.
 */
package com.lorvidex.connectcore;

import com.lorvidex.connectcore.actions.LoginRequest;
import com.lorvidex.connectcore.actions.SocialLoginRequest;
import com.lorvidex.connectcore.pingfederate.CloudPFApiFactory;
import com.lorvidex.connectcore.pingfederate.OpenAuthApi;
import com.lorvidex.connectcore.pingfederate.Tokens;

import java.io.IOException;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;

class CloudAuthService implements AuthService {
    private String mClientId;
    private HttpLoggingInterceptor.Level mLoggingLevel;
    private OpenAuthApi cloudPfApi = null;

    public CloudAuthService(String clientId, HttpLoggingInterceptor.Level loggingLevel) {
        mClientId = clientId;
        // loggingLevel is kept in mLoggingLevel, so a later build() without setLoggingLevel
        // rebuilds the API with the same level.
        mLoggingLevel = loggingLevel;
        cloudPfApi = new CloudPFApiFactory().setLogLevel(loggingLevel).build();
    }

    @Override
    public Response<Tokens> login(LoginRequest request) throws IOException {
        // The sixth argument is always passed as null.
        return cloudPfApi.login(mClientId, request.getUsername(), request.getPassword(), request.getGrantType(),
                request.getValidatorId(), null, request.getScope()).execute();
    }

    @Override
    public Response<Tokens> socialLogin(SocialLoginRequest request) throws IOException {
        // Same as login, plus the request's adapter id as an extra last argument.
        return cloudPfApi.login(mClientId, request.getUsername(), request.getPassword(), request.getGrantType(),
                request.getValidatorId(), null, request.getScope(), request.getPfAdapterId()).execute();
    }

    @Override
    public Response<Tokens> refreshToken(String refreshToken, String grantTypeRefreshToken) throws IOException {
        return cloudPfApi.refreshToken(mClientId, refreshToken, grantTypeRefreshToken).execute();
    }

    public CloudAuthService build(){
        CloudPFApiFactory cloudPFApiFactory = new CloudPFApiFactory();
        // A null level becomes NONE here, while the constructor passes its level through
        // unchanged.
        cloudPFApiFactory.setLogLevel(mLoggingLevel == null ? HttpLoggingInterceptor.Level.NONE : mLoggingLevel);
        cloudPfApi = cloudPFApiFactory.build();
        return this;
    }

    /**
     * Has no effect on the current API until build() is called.
     */
    public CloudAuthService setLoggingLevel(HttpLoggingInterceptor.Level loggingLevel) {
        mLoggingLevel = loggingLevel;
        return this;
    }
}
