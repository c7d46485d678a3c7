/*
 * Retries a request once with a fresh bearer token when the server answers 401 with the
 * expired-or-invalid token code in its body. The refresh goes through the Android AccountManager
 * for the active account: the cached token is invalidated, a new one is fetched and stored, and
 * the request is resent with its Authorization header replaced. The account and authenticator
 * options must be set before requests pass through; with no account, the 401 response is returned
 * unchanged.
 */
package com.lorvidex.connectcore.scv;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Interceptor that renews the access token when a service returns 401 UNAUTHORIZED and the
 * response body contains the expired or invalid token code.
 * <p>
 * In order to get the new access token, it contacts the Account Authenticator, then retries the
 * request with the new token in the 'Authorization' header.
 */
public class AuthHeaderInterceptor implements Interceptor {
    private static final String TAG = "AuthHeaderInterceptor";
    private static final String EXPIRED_OR_INVALID_TOKEN = "SCV_REST_AUTH_0101";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AccountManager mAccountManager;
    private Account mActiveAccount;
    private Bundle mAuthenticatorOptions;

    public AuthHeaderInterceptor(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    public AuthHeaderInterceptor setAuthenticatorOptions(Bundle authenticatorOptions) {
        mAuthenticatorOptions = authenticatorOptions;
        return this;
    }

    public AuthHeaderInterceptor setActiveAccount(Account account) {
        mActiveAccount = account;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 1 - intercept the request
        Response response = chain.proceed(request);

        // 2 - inspect the response
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // 3.1 - inspect the response for expired oauthToken
            if (bodyToString(response.body()).contains(EXPIRED_OR_INVALID_TOKEN)) {
                try {
                    if (mActiveAccount != null) {
                        // 3.2 - if the token is invalid outdated; ask again to the AccountAuthenticator
                        String oldToken = mAccountManager.peekAuthToken(
                                mActiveAccount,
                                "default");

                        // Invalidating the cached token first stops getAuthToken from handing back
                        // the same rejected value.
                        if (!TextUtils.isEmpty(oldToken)) {
                            mAccountManager.invalidateAuthToken(
                                    "com.lorvidex.connectcore.adidas_account",
                                    oldToken);
                        }

                        Log.d(TAG, "request auth token from account manager");
                        // 4 - if token outdated, ask account manager for one new
                        Bundle authToken = null;
                        String newToken;
                        // With notifyAuthFailure false and no callback, getResult blocks this
                        // network thread until the authenticator answers, and no login
                        // notification is raised if the user is needed.
                        AccountManagerFuture<Bundle> accountManagerFuture = mAccountManager.getAuthToken(
                                mActiveAccount,
                                "default",
                                mAuthenticatorOptions,
                                false,
                                null,
                                null);
                        authToken = accountManagerFuture.getResult();
                        newToken = authToken.getString(AccountManager.KEY_AUTHTOKEN);
                        // An empty result, such as when the authenticator needs the user and
                        // returns an intent instead of a token, hands back the original 401
                        // response without a retry.
                        if (TextUtils.isEmpty(newToken)) {
                            return response;
                        }
                        // store that token in the account
                        mAccountManager.setAuthToken(
                                mActiveAccount,
                                "default",
                                newToken);
                        Log.d(TAG, "Retrying request:");
                        // 5 - retry the request with the new token
                        request = request.newBuilder()
                                .removeHeader("Authorization")
                                .addHeader("Authorization", "Bearer " + newToken)
                                .build();

                        // The first response must be closed before proceeding again through the
                        // same chain, otherwise its connection stays held.
                        response.close();
                        response = chain.proceed(request);
                    }
                } catch (AuthenticatorException | OperationCanceledException e) {
                    // Authenticator failures and cancellation come out as IOException, the only
                    // checked type intercept may throw.
                    throw new IOException("Account Manager found an error refreshing access " +
                            "token: " + e.toString());
                }
            }
        }

        return response;
    }

    /**
     * Reads the whole response body without consuming it: the source is buffered in full and a
     * clone of the buffer is decoded, so the caller can still read the body afterwards. The
     * charset comes from the Content-Type header and falls back to UTF-8.
     */
    protected static String bodyToString(final ResponseBody responseBody) throws IOException {
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        return buffer.clone().readString(charset);
    }
}
