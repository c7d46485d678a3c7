package com.lorvidex.connectcore.scv;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Interceptor that stores the access token ('oAuthToken') returned by SCV in the Account Manager.
 * <p>
 * This interceptor will also try to renew the access token when a service returns 401 UNAUTHORIZED
 * and the response body contains the expired or invalid token code. In order to get the new access
 * token, it contacts the Account Authenticator and retries the request with the new token set as
 * 'oauthToken' in the request body.
 */
public class AuthBodyInterceptor extends BaseBodyInterceptor {
    private static final String TAG = "Account BodyInterceptor";
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json");
    /**
     * This is the response key, with a capital A, unlike the request key below.
     */
    private static final String OAUTH_TOKEN = "oAuthToken";
    private static final String TOKEN_EXPIRY_TIME = "expiry_time";
    /**
     * This is the request body key, spelled "oauthToken", which differs in case from the response
     * key above.
     */
    private static final String REQUEST_PARAM_ACCESS_TOKEN = "oauthToken";
    /**
     * Only a 401 whose body contains this code triggers a refresh; any other 401 is returned
     * unchanged.
     */
    private static final String EXPIRED_OR_INVALID_TOKEN = "SCV_REST_AUTH_0101";

    private AccountManager mAccountManager;
    private JsonParser mJsonParser;

    private Account mActiveAccount;
    private Activity mCurrentActivity;
    private Bundle mAuthenticatorOptions;

    /**
     * Passed alongside the blocking getResult calls; it only logs and never changes the token
     * outcome.
     */
    private AccountManagerCallback<Bundle> mDebugCallback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                if (!future.isCancelled()) {
                    // only the result keys are logged, the bundle may hold the auth token
                    Bundle result = future.getResult();
                    Log.d(TAG, "run in account manager callback: " + (result != null ? result.keySet() : null));
                } else {
                    Log.d(TAG, "callback future is cancelled");
                }
            } catch (OperationCanceledException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
        }
    };

    public AuthBodyInterceptor(Context context) {
        mAccountManager = AccountManager.get(context);
        mJsonParser = new JsonParser();
    }

    public AuthBodyInterceptor authenticatorOptions(Bundle authenticatorOptions) {
        mAuthenticatorOptions = authenticatorOptions;
        return this;
    }

    public AuthBodyInterceptor currentActivity(Activity activity) {
        mCurrentActivity = activity;
        return this;
    }

    public AuthBodyInterceptor setActiveAccount(Account account) {
        mActiveAccount = account;
        return this;
    }

    /**
     * Runs the request once. It then either saves a returned token or refreshes an expired one and
     * retries a single time. The retried response is returned as is, even if it is again 401.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // 1 - intercept the request

        Response response = chain.proceed(request);
        // The response body is read into a string once and reused by both branches below.
        String responseBodySt = this.bodyToString(response.body());
        // 2 - inspect the response
        if (response.code() == HttpURLConnection.HTTP_OK) {
            // 3 - save access token in account manager
            JsonObject json;
            try {
                json = mJsonParser.parse(responseBodySt).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                json = new JsonObject();
            }
            // A 200 body that is not a JSON object is treated as an empty object. Without
            // "oAuthToken" in it, nothing is stored.
            if (json.has(OAUTH_TOKEN)) {
                // save access token in account manager
                String oauthToken = json.get(OAUTH_TOKEN).getAsString();

                // save expiry time of token in account manager
                Long expiryTime = 0l;
                if (json.has(TOKEN_EXPIRY_TIME)) {
                    expiryTime = json.get(TOKEN_EXPIRY_TIME).getAsLong();
                }
                // store that token in the account
                if (mActiveAccount != null) {
                    // Saved only when an active account is set; otherwise the token from the
                    // response is dropped.
                    mAccountManager.setAuthToken(
                            mActiveAccount,
                            "default",
                            oauthToken);

                    // expiry_time is added to the current time in milliseconds, so it is read as a
                    // lifetime in ms: 3600000 at time T stores T + 3600000. If the key is absent,
                    // the stored value is just the current time.
                    mAccountManager.setUserData(
                            mActiveAccount,
                            "com.lorvidex.connectcore.token_expiry_time",
                            "" + (System.currentTimeMillis() + expiryTime));
                }
            }

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // 3.1 - inspect the response for expired oauthToken
            if (responseBodySt.contains(EXPIRED_OR_INVALID_TOKEN) && mActiveAccount != null) {

                try {
                    // 3.2 - if the token is invalid outdated; ask again to the AccountAuthenticator
                    String oldToken = mAccountManager.peekAuthToken(
                            mActiveAccount,
                            "default");

                    // The cached token is invalidated first so that getAuthToken asks the
                    // authenticator instead of returning the same stale token from the cache.
                    if (!TextUtils.isEmpty(oldToken)) {
                        mAccountManager.invalidateAuthToken(
                                "com.lorvidex.connectcore.adidas_account",
                                oldToken);
                    }

                    Log.i(TAG, "request auth token from account manager");
                    // 4 - if token outdated, ask account manager for one new
                    Bundle authToken;
                    // With an activity, the authenticator can show its login screen. getResult
                    // blocks until the user finishes or cancels, and a cancel surfaces as
                    // OperationCanceledException.
                    if (mCurrentActivity != null) {
                        //Get the authToken through a new Activity to allow customer to log in
                        AccountManagerFuture<Bundle> accountManagerFuture = mAccountManager.getAuthToken(
                                mActiveAccount,
                                "default",
                                mAuthenticatorOptions,
                                mCurrentActivity,
                                mDebugCallback,
                                null);

                        authToken = accountManagerFuture.getResult();
                    } else {
                        //In this case we will only get the token if the user is 'logged in' silently or
                        //there is a valid stored
                        AccountManagerFuture<Bundle> accountManagerFuture = mAccountManager.getAuthToken(
                                mActiveAccount,
                                "default",
                                mAuthenticatorOptions,
                                true,
                                mDebugCallback,
                                null);

                        // Without an activity, notifyAuthFailure is true. If the user must log in,
                        // a notification is posted and the bundle carries an intent instead of a
                        // token, so newToken is null and the original 401 is returned.
                        authToken = accountManagerFuture.getResult();
                    }

                    // A null token here means no retry, and the caller gets the first response.
                    String newToken = authToken.getString(AccountManager.KEY_AUTHTOKEN);
                    Log.d(TAG, "auth token from account manager received: " + (newToken != null));

                    // 5 - if we have a new token, try again
                    if (newToken != null) {

                        // 6 - replace old token with new one in request's body
                        String jsonOldBody = bodyToString(request.body());
                        Log.d(TAG, "replacing token in previous request body");
                        // The original request body must be a JSON object; its oauthToken is
                        // overwritten, or added if absent. The retry is always sent as POST with a
                        // text/json body.
                        JsonObject json = new JsonParser().parse(jsonOldBody).getAsJsonObject();
                        json.addProperty(REQUEST_PARAM_ACCESS_TOKEN, newToken);

                        // 7 - set new body to new request
                        RequestBody body = RequestBody.create(
                                MediaType.parse("text/json"),
                                json.toString());

                        // 8 - create new request
                        Request newRequest = request.newBuilder().post(body).build();

                        // 9 - return new Response
                        response = chain.proceed(newRequest);
                    }

                } catch (AuthenticatorException | OperationCanceledException e) {
                    // Wrapped so the OkHttp call fails with an IOException; an IOException from
                    // getResult passes through unchanged.
                    throw new IOException("Account Manager found an error refreshing access " +
                            "token: " + e.toString());
                }
            }
        }

        return response;
    }
}
