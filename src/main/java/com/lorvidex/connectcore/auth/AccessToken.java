/*
 * Static helpers that find the signed-in account and read its cached tokens from the Android
 * AccountManager without any network call. The account name is the e-mail saved under "user_email"
 * in the "connect_prefs" preferences, paired with the account type from AccountAuthenticator. The
 * access token is the cached auth token, and the refresh token is stored as the account password.
 * remove clears both, so the authenticator can no longer return or refresh a token for that
 * account.
 */
package com.lorvidex.connectcore.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorvidex.common.util.TextUtils;

public class AccessToken {

    private static final String TAG = AccessToken.class.getSimpleName();

    /*
     * Public getters
     */

    @Nullable
    public static AuthToken getAuthToken(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(context);
        return getAuthToken(account, accountManager);
    }

    @Nullable
    public static AuthToken getAuthToken(Account account, AccountManager accountManager) {
        if (account != null) {
            String token = accountManager.peekAuthToken(account, AccountAuthenticator.TOKEN_TYPE_DEFAULT);
            String type = accountManager.getUserData(account, AccountAuthenticator.TOKEN_TYPE);
            // Both the cached token and the token type stored as user data must be non-empty;
            // otherwise the result is null, even when a token is cached.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(type)) {
                return new AuthToken(type, token);
            }
        }
        return null;
    }

    @Nullable
    public static String getRefreshToken(Context context) throws AuthenticationException {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(context);
        return getRefreshToken(account, accountManager);
    }

    @Nullable
    public static String getRefreshToken(Account account, AccountManager accountManager) {
        return account != null ? accountManager.getPassword(account) : null;
    }

    /*
     * Other
     */

    private static String getEmailForLoggedInUser(Context context) {
        return context.getSharedPreferences("connect_prefs", 0).getString("user_email", null);
    }

    /**
     * With no saved e-mail there is no account, and every getter that goes through this returns
     * null.
     */
    private static Account getAccount(Context context) {
        String email = getEmailForLoggedInUser(context);
        return TextUtils.isEmpty(email) ? null : new Account(email, AccountAuthenticator.ACCOUNT_TYPE_ADIDAS);
    }

    /**
     * Invalidate the auth token and clear the refresh token of the single adidas account in
     * {@link AccountManager}
     *
     * @param context context used to obtain the {@link AccountManager}
     */
    public static void remove(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account accounts[] = accountManager.getAccountsByType(AccountAuthenticator.ACCOUNT_TYPE_ADIDAS);
        // Acts only when exactly one account of this type exists; with zero or several accounts
        // nothing is cleared. The account itself stays registered.
        if (accounts != null && accounts.length == 1) {
            String token = accountManager.peekAuthToken(accounts[0], AccountAuthenticator.TOKEN_TYPE_DEFAULT);
            accountManager.invalidateAuthToken(AccountAuthenticator.ACCOUNT_TYPE_ADIDAS, token);
            Log.d("Account", "invalidated auth token");
            accountManager.clearPassword(accounts[0]);
        }
    }
}
