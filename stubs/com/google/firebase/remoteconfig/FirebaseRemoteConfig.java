// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (served version lacks
// activateFetched()): fetches values from the in-memory RemoteConfigStore, activates them on
// request and answers reads from the active values ("" and false for missing keys).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private long lastFetchMillis = -1;
    private Map<String, String> active = new HashMap<String, String>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Fetches the store's values unless the last fetch is younger than the cache expiration (and
     * developer mode is off); the task completes (listeners on the main thread) either way.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        boolean cacheValid = lastFetchMillis >= 0 && now - lastFetchMillis < cacheExpirationSeconds * 1000L;
        if (settings.isDeveloperModeEnabled() || !cacheValid) {
            fetched = RemoteConfigStore.snapshot();
            lastFetchMillis = now;
        }
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values active; false if there were none not yet activated.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }

    public synchronized boolean getBoolean(String key) {
        String value = active.get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
