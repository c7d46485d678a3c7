/*
 * Holds one session's tokens, expiry and optional account, and derives user details by decoding
 * the access token as a JWT. obtainDataFromToken parses the second dot-separated segment into
 * UserData, and getUserName builds a display name from it with fallbacks.
 */
package com.lorvidex.connectcore.auth;

import android.accounts.Account;

import com.lorvidex.common.util.Base64;
import com.lorvidex.common.util.TextUtils;
import com.google.gson.Gson;

public class SessionData {

    public final static String ACCESS_TOKEN = "accesToken";
    public final static String EXPIRE_TIME = "expireTime";
    public final static String REFRESH_TOKEN = "refreshToken";
    public final static String TOKEN_TYPE = "tokenType";

    private Account mAccount;
    private String mAccessToken;
    private String mRefreshToken;
    private String mTokenType;
    private long mExpireTime;
    private String mFacebookAvatarUrl;

    public SessionData(String accessToken, long expireTime, String refreshToken, String tokenType) {
        this.mAccessToken = accessToken;
        this.mExpireTime = expireTime;
        this.mRefreshToken = refreshToken;
        this.mTokenType = tokenType;
    }

    public void setAccount(Account account) {
        this.mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setFacebookAvatarUrl(String facebookAvatarUrl) {
        this.mFacebookAvatarUrl = facebookAvatarUrl;
    }

    public String getFacebookAvatarUrl() {
        return mFacebookAvatarUrl;
    }

    /**
     * Prefers "first last", trimmed; e.g. first "Ann" with no last name gives "Ann". If both are
     * missing, the trimmed result is empty and the e-mail is used. If that is empty too, the
     * account name is used when an account has been set. Returns null when none of these applies.
     */
    public String getUserName() {
        String userName = null;
        UserData userData = obtainDataFromToken();
        if (userData != null) {
            String firstName = userData.getFirstName();
            String lastName = userData.getLastName();
            userName = ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
            if (TextUtils.isEmpty(userName)) {
                userName = userData.getEmail();
            }
        }

        if (TextUtils.isEmpty(userName) && mAccount != null) {
            userName = mAccount.name;
        }

        return userName;
    }

    /**
     * Decode the payload part of the JWT access token into {@link UserData}
     */
    public UserData obtainDataFromToken() {
        UserData userData = null;
        if (mAccessToken != null) {
            // Splitting on dots gives header, payload and signature; fewer than two parts means
            // there is no payload, and the result is null.
            String jwtSplited[] = mAccessToken.split("\\.");
            if (jwtSplited.length >= 2) {
                // new String uses the platform default charset, and malformed JSON makes Gson
                // throw rather than return null.
                String json = new String(Base64.decode(jwtSplited[1], Base64.DEFAULT));
                Gson gson = new Gson();
                userData = gson.fromJson(json, UserData.class);
            }
        }
        return userData;
    }
}
