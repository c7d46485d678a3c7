/*
 * Callbacks for login, token refresh and logout; onUserLogged carries the account details, expiry
 * and refresh token.
 */
package com.lorvidex.connectcore.auth;

import com.lorvidex.connectcore.pingfederate.Tokens;

public interface LoginStatusListener {
    void onUserLogged(String accountName, String accountType, String accountPassword, long expireTime, String refreshToken);

    void onRefreshToken(Tokens tokens);

    void onUserLoggedOut();
}
