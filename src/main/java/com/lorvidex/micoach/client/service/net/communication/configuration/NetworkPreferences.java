package com.lorvidex.micoach.client.service.net.communication.configuration;

import android.app.Application;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.user.NetworkPreferencesHelper;
import com.google.inject.Inject;

/**
 * The Class NetworkPreferences. Helper class to keep user token, refresh token, user Id for API V3. Token is evaluated
 * locally and user Id can be set separately.
 */
public class NetworkPreferences {

    /**
     * Constant used to indicate that user id should not be set. It's used for save method.
     */
    public static final long EMPTY_USER_ID = -1;

    /** Preferences save name for access V3 token. */
    private static final String PREFS_V3_ACCESS_TOKEN = "V3AccessToken";
    
    /** Preferences save name for refresh V3 token. */
    private static final String PREFS_V3_REFRESH_TOKEN = "V3RefreshToken";

    /** Preferences save name for V3 essence user Id. */
    private static final String PREFS_V3_USER_ID = "V3UserId";

    /** Preferences save name for V3 expiration date. */
    private static final String PREFS_V3_EXPIRES = "V3ExpireDate";
    
    /** Preferences save name for V3 token revoked. */
    private static final String PREFS_V3_TOKEN_REVOKED = "V3TokenRevoked";
    
    /** The one second in millisec. */
    private static final int ONE_SECOND_IN_MILLISEC = 1000;

    /** Network preferences access object. */
    private SharedPreferences netPreferences;

    /** The time provider. */
    private TimeProvider timeProvider;

    /**
     * Instantiates a new network preferences.
     * 
     * @param application
     *            the application
     * @param timeProvider
     *            the time provider
     */
    @Inject
    public NetworkPreferences(Application application, TimeProvider timeProvider) {
        // The time provider is the only clock used here, both for computing the stored expiry and
        // for checking it in isValid.
        this.timeProvider = timeProvider;
        netPreferences = NetworkPreferencesHelper.getPreferences(application);
    }

    /**
     * Saves token.
     * 
     * @param token
     *            the token
     */
    public void saveApiV3Token(OpenApiV3Token token) {
        saveApiV3Token(token.getAccessToken(), token.getRefreshToken(), token.getUserId(), token.getExpiresIn());
    }

    /**
     * Saves token.
     * 
     * @param token
     *            the token
     * @param refreshToken
     *            the refresh token
     * @param userId
     *            the user id
     * @param expiresInSeconds
     *            the number of seconds when this token expires
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    public void saveApiV3Token(String token, String refreshToken, long userId, long expiresInSeconds) {
        SharedPreferences.Editor edit = netPreferences.edit();
        edit.putString(PREFS_V3_ACCESS_TOKEN, token);
        edit.putString(PREFS_V3_REFRESH_TOKEN, refreshToken);
        // EMPTY_USER_ID (-1) means keep the id already stored. Any other value, including other
        // negatives, overwrites it.
        if (userId != EMPTY_USER_ID) {
            edit.putLong(PREFS_V3_USER_ID, userId);
        }
        // The expiry is stored as an absolute time in milliseconds. For example, expiresInSeconds
        // 3600 saved at now() = T gives T + 3,600,000. The int constant is multiplied by a long,
        // so the arithmetic is done in long.
        edit.putLong(PREFS_V3_EXPIRES, timeProvider.now() + ONE_SECOND_IN_MILLISEC * expiresInSeconds);
        // Saving a fresh token always clears an earlier revoked flag.
        edit.putBoolean(PREFS_V3_TOKEN_REVOKED, false);
        // commit writes synchronously, so the new values can be read as soon as this returns.
        edit.commit();
    }

    /**
     * Checks if currently stored token is still valid.
     * 
     * @return true, if token is still valid.
     */
    public boolean isValid() {
        // A missing expiry reads as -1, which is before any non-negative current time. A token
        // that was never saved, or one that was marked expired, therefore reports invalid.
        long expires = netPreferences.getLong(PREFS_V3_EXPIRES, EMPTY_USER_ID);
        return timeProvider.now() < expires;
    }

    /**
     * This method allows you to set the token as expired. The token itself will remain intact.
     */
    public void setTokenExpired() {
        SharedPreferences.Editor edit = netPreferences.edit();
        // Expiry is set to the same -1 that isValid uses as its default. The access and refresh
        // tokens stay readable.
        edit.putLong(PREFS_V3_EXPIRES, EMPTY_USER_ID);
        edit.commit();
    }

    /**
     * Gets V3 token.
     * 
     * @return the v3 token
     */
    public String getV3Token() {
        return netPreferences.getString(PREFS_V3_ACCESS_TOKEN, null);
    }

    /**
     * Gets V3 refresh token.
     * 
     * @return the v3 refresh token
     */
    public String getV3RefreshToken() {
        return netPreferences.getString(PREFS_V3_REFRESH_TOKEN, null);
    }

    /**
     * Checks if current user has token.
     * 
     * @return true, if successful
     */
    public boolean hasToken() {
        // This only checks that an access token exists. It ignores expiry and the revoked flag.
        return getV3Token() != null;
    }

    /**
     * Gets user id, it can be used for service requests.
     * 
     * @return user id
     */
    public long getUserId() {
        return netPreferences.getLong(PREFS_V3_USER_ID, EMPTY_USER_ID);
    }

    /**
     * Sets user id.
     * 
     * @param id
     *            user id extracted from server service call
     */
    public void setUserId(long id) {
        netPreferences.edit().putLong(PREFS_V3_USER_ID, id).commit();
    }

    /**
     * Checks if current user has a valid ID
     * 
     * @return true, if successful.
     */
    public boolean hasUserId() {
        // A missing id reads as -1 and counts as absent. Any negative value also counts as absent,
        // while 0 counts as a valid id.
        return getUserId() >= 0;
    }
    
    /**
     * Sets the token revoked.
     * 
     * @param revoked
     *            the new token revoked state
     */
    public void setTokenRevoked(boolean revoked) {
        netPreferences.edit().putBoolean(PREFS_V3_TOKEN_REVOKED, revoked).commit();
    }
    
    /**
     * Checks if the token was revoked.
     * 
     * @return true, if token is revoked.
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    public boolean isTokenRevoked() {
        return netPreferences.getBoolean(PREFS_V3_TOKEN_REVOKED, false);
    }
}
