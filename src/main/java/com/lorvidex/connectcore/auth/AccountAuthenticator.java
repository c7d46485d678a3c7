/*
 * Account authenticator that AccountManager calls for this account type. getAuthToken returns the
 * cached access token. When none is cached, it uses the refresh token kept as the account password
 * to fetch new tokens, stores them and returns the new access token. When neither works, it
 * returns an intent for a login activity. addAccount returns that same kind of login intent,
 * flagged as adding a new account. Both flows read the options built by buildOptions.
 */
package com.lorvidex.connectcore.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorvidex.common.configuration.AndroidMetaDataReader;
import com.lorvidex.common.model.Environment;
import com.lorvidex.connectcore.pingfederate.CloudPFApiFactory;
import com.lorvidex.connectcore.pingfederate.OpenAuthApi;
import com.lorvidex.connectcore.pingfederate.PingFederateApiFactory;
import com.lorvidex.connectcore.pingfederate.Tokens;

import java.io.IOException;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Intent extra keys that the login activity reads; EXTRA_IS_ADDING_NEW_ACCOUNT tells it
     * whether to create the account or only replace its password.
     */
    public static final String EXTRA_ACCOUNT_TYPE = "accountType";
    public static final String EXTRA_AUTH_TYPE = "authType";
    public static final String EXTRA_ACCOUNT_NAME = "accountName";
    public static final String EXTRA_IS_ADDING_NEW_ACCOUNT = "isAddingAccount";

    /**
     * User-data key for the token expiry, stored as a decimal string of the current time in
     * milliseconds plus the server-given expiration.
     */
    public static final String TOKEN_EXPIRY_TIME = "com.lorvidex.connectcore.token_expiry_time";

    public static final String ACCOUNT_TYPE_ADIDAS = "com.lorvidex.connectcore.adidas_account";
    /**
     * Auth-token type under which the access token is cached; AccessToken and the login activity
     * use the same key.
     */
    public static final String TOKEN_TYPE_DEFAULT = "default";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    /**
     * User-data key for the token type that AccessToken pairs with the cached token.
     */
    public static final String TOKEN_TYPE = "com.lorvidex.connectcore.token_type";


    /**
     * Manifest meta-data name consulted for the login activity class when the options carry none.
     */
    private static final String META_DATA_LOGIN_ACTIVITY = "com.lorvidex.connectcore.loginActivity";
    private static final String ARG_CLIENT_ID = "clientId";
    private static final String ARG_ENVIRONMENT = "environment";
    private static final String ARG_LOGIN_ACTIVITY = "loginActivity";
    private static final String ARG_SERVICE = "service";

    /**
     * Intent action resolved as the last way to find a login activity.
     */
    private static final String INTENT_ACTION_LOGIN = "com.lorvidex.connectcore.login";
    private static final String TAG = "AccountAuthenticator";

    private Context mContext;
    /**
     * Created on the first getAuthToken and kept for this instance, so the service type in that
     * first call's options decides the API for every later call.
     */
    private OpenAuthApi mApi;

    public AccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Build options {@link Bundle} for using it in {@link #addAccount(AccountAuthenticatorResponse,
     * String, String, String[], Bundle)} or in {@link #getAuthToken(AccountAuthenticatorResponse,
     * Account, String, Bundle)}
     *
     * @param clientId            OAuth client id
     * @param environment         environment like staging
     * @param loginActivityClassName class name of the login activity. This name is used by
     *                            {@link com.lorvidex.connectcore.auth.AccountAuthenticator} to start it.
     * @param service             service type
     * @return options bundle
     */

    public static Bundle buildOptions(String clientId, Environment environment, String loginActivityClassName, int service) {
        Bundle options = new Bundle();
        options.putString(ARG_CLIENT_ID, clientId);
        // The environment is optional; on the service-1 path a missing one reaches
        // Environment.getEnumForString as null.
        if (environment != null) {
            options.putString(ARG_ENVIRONMENT, environment.getValue());
        }
        options.putString(ARG_LOGIN_ACTIVITY, loginActivityClassName);
        options.putInt(ARG_SERVICE, service);
        return options;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        Log.i(TAG, "add account");
        Bundle result;
        Class<?> activityClass = getLoginActivityClass(options);

        if (activityClass != null) {
            Log.i(TAG, "login activity: " + activityClass.getName());
            Intent intent = new Intent(mContext, activityClass);
            intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
            intent.putExtra(EXTRA_AUTH_TYPE, authTokenType);
            // The flag makes the login activity call addAccountExplicitly instead of only setting
            // the password.
            intent.putExtra(EXTRA_IS_ADDING_NEW_ACCOUNT, true);
            // Passing the response lets the activity report its result back through
            // setAccountAuthenticatorResult.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        } else {
            Log.e(TAG, "can't create login activity to add account");
            result = null;
        }

        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        Log.i(TAG, "get auth token");
        Bundle result;

        // Reads the bundle built by buildOptions; a missing client id comes back as null and is
        // sent as such in the refresh call.
        String clientId = options.getString(ARG_CLIENT_ID);
        if (mApi == null) {
            // service type 1 is PingFederate, anything else is Cloud PingFederate
            if (options.getInt(ARG_SERVICE) == 1) {
                Environment environment = Environment.getEnumForString(options.getString(ARG_ENVIRONMENT));
                mApi = new PingFederateApiFactory(environment).build();
            } else {
                mApi = new CloudPFApiFactory().build();
            }
        }

        AccountManager accountManager = AccountManager.get(mContext);
        // peekAuthToken only reads AccountManager's cache. The cache is empty after
        // invalidateAuthToken, for example via AccessToken.remove, and that is what leads into the
        // refresh step.
        String authToken = accountManager.peekAuthToken(account, TOKEN_TYPE_DEFAULT);

        // get new token via refresh token if none is cached
        if (TextUtils.isEmpty(authToken)) {
            // With no stored refresh token, authToken stays empty and the login intent is
            // returned.
            String refreshToken = accountManager.getPassword(account);
            if (!TextUtils.isEmpty(refreshToken)) {
                try {
                    // Runs the refresh request synchronously. When a body arrives, its refresh
                    // token replaces the stored password and its access token is cached.
                    Tokens tokens = mApi.refreshToken(clientId, refreshToken, GRANT_TYPE_REFRESH_TOKEN).execute().body();
                    if (tokens != null) {
                        //save data to account manager
                        accountManager.setAuthToken(account, TOKEN_TYPE_DEFAULT, tokens.getAccessToken());
                        accountManager.setPassword(account, tokens.getRefreshToken());
                        authToken = tokens.getAccessToken();
                        // Example: with currentTimeMillis 1,000,000 and an expiration of 3,600,
                        // the stored value is "1003600"; the expiration is added as given, with no
                        // unit conversion.
                        accountManager.setUserData(account, TOKEN_EXPIRY_TIME, String.valueOf(System.currentTimeMillis() + tokens.getExpiration()));
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Error refreshing token: ", e);
                    throw new NetworkErrorException(e);
                }
            }
        }

        // make result
        if (!TextUtils.isEmpty(authToken)) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            Log.i(TAG, "auth token is empty");
            // Without a token, the caller gets an intent carrying the account name but not
            // EXTRA_IS_ADDING_NEW_ACCOUNT, so the activity signs in the existing account rather
            // than adding one.
            Class<?> activityClass = getLoginActivityClass(options);
            if (activityClass != null) {
                Log.i(TAG, "login activity: " + activityClass.getName());
                Intent intent = new Intent(mContext, activityClass);
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                intent.putExtra(EXTRA_ACCOUNT_NAME, account.name);
                intent.putExtra(EXTRA_ACCOUNT_TYPE, account.type);
                intent.putExtra(EXTRA_AUTH_TYPE, authTokenType);
                result = new Bundle();
                result.putParcelable(AccountManager.KEY_INTENT, intent);
            } else {
                Log.e(TAG, "Can't create login activity to get auth token");
                result = null;
            }
        }

        return result;
    }

    /**
     * Finds the login activity in three steps, each used only when the previous one gives an empty
     * name: the ARG_LOGIN_ACTIVITY option, the manifest meta-data, then the activity that resolves
     * INTENT_ACTION_LOGIN. Returns null when no name is found or the class cannot be loaded.
     */
    private Class<?> getLoginActivityClass(Bundle options) {
        String activityName = options.getString(ARG_LOGIN_ACTIVITY);
        Log.i(TAG, "activity name from options: " + activityName);
        if (TextUtils.isEmpty(activityName)) {
            activityName = new AndroidMetaDataReader(mContext).readString(META_DATA_LOGIN_ACTIVITY);
            Log.i(TAG, "activity name from manifest: " + activityName);
            if (TextUtils.isEmpty(activityName)) {
                Intent intent = new Intent(INTENT_ACTION_LOGIN);
                ComponentName componentName = intent.resolveActivity(mContext.getPackageManager());
                if (componentName != null) {
                    activityName = componentName.getClassName();
                }
                Log.i(TAG, "activity name from intent resolve: " + activityName);
            }
        }

        Class<?> activityClass = null;
        if (!TextUtils.isEmpty(activityName)) {
            try {
                // Class.forName uses this class's class loader, so the named activity must be
                // loadable from it.
                activityClass = Class.forName(activityName);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "login activity class is not found");
            }
        } else {
            Log.w(TAG, "login activity name is not specified");
        }
        return activityClass;
    }


    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;

    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        return null;

    }
}
