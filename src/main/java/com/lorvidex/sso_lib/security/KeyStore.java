package com.lorvidex.sso_lib.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;

/**
 * Keeps small secrets (such as the key of the SecurePreferences) under a name, in the
 * application's private storage. Subclasses protect the stored values with a key of the platform
 * key store; this base class, for platforms without one, stores them as they are.
 * <p>
 * The store needs the application, which it looks up itself: {@link #state()} is
 * {@link State#UNINITIALIZED} while no application is available.
 */
public class KeyStore {

    private static final String TAG = "KeyStore";

    private static final String STORE_NAME = "sso_keystore";

    public enum State {
        UNLOCKED, LOCKED, UNINITIALIZED
    }

    /** Error codes of {@link #getLastError()}. */
    public static final int NO_ERROR = 1;
    public static final int UNINITIALIZED = 3;
    public static final int SYSTEM_ERROR = 4;
    public static final int KEY_NOT_FOUND = 7;

    private static KeyStore instance;

    private int lastError = NO_ERROR;

    public static synchronized KeyStore getInstance() {
        if (instance == null) {
            instance = new KeyStore();
        }
        return instance;
    }

    protected KeyStore() {
    }

    public State state() {
        return getApplicationContext() != null ? State.UNLOCKED : State.UNINITIALIZED;
    }

    /**
     * @return the value stored under the key, or null if there is none or it cannot be read (see
     *         {@link #getLastError()})
     */
    public synchronized byte[] get(String key) {
        SharedPreferences store = getStore();
        if (store == null) {
            lastError = UNINITIALIZED;
            return null;
        }
        String stored = store.getString(key, null);
        if (stored == null) {
            lastError = KEY_NOT_FOUND;
            return null;
        }
        try {
            byte[] value = unprotect(Base64.decode(stored, Base64.NO_WRAP));
            lastError = NO_ERROR;
            return value;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Could not read " + key, e);
            lastError = SYSTEM_ERROR;
            return null;
        }
    }

    /**
     * Stores the value under the key, replacing an earlier one.
     *
     * @return false if it could not be stored (see {@link #getLastError()})
     */
    public synchronized boolean put(String key, byte[] value) {
        SharedPreferences store = getStore();
        if (store == null) {
            lastError = UNINITIALIZED;
            return false;
        }
        try {
            String stored = Base64.encodeToString(protect(value), Base64.NO_WRAP);
            if (!store.edit().putString(key, stored).commit()) {
                lastError = SYSTEM_ERROR;
                return false;
            }
            lastError = NO_ERROR;
            return true;
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "Could not store " + key, e);
            lastError = SYSTEM_ERROR;
            return false;
        }
    }

    public int getLastError() {
        return lastError;
    }

    /**
     * Turns a value into the form it is stored in.
     */
    protected byte[] protect(byte[] value) throws GeneralSecurityException {
        return value;
    }

    /**
     * Turns a stored form back into the value.
     */
    protected byte[] unprotect(byte[] stored) throws GeneralSecurityException {
        return stored;
    }

    private SharedPreferences getStore() {
        Context context = getApplicationContext();
        return context != null ? context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE) : null;
    }

    /**
     * The running application, taken from the process's ActivityThread; null if it cannot be
     * obtained.
     */
    protected static Context getApplicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "No application available", e);
            return null;
        }
    }
}
