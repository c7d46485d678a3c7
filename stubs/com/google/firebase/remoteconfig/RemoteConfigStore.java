// Part of the Firebase Remote Config stand-in (served version lacks activateFetched()): the
// in-memory "server side" values that FirebaseRemoteConfig.fetch() fetches; a test or the start-up
// sets them.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigStore {

    private static final Map<String, String> VALUES = new HashMap<String, String>();

    private RemoteConfigStore() {
    }

    public static synchronized void put(String key, String value) {
        VALUES.put(key, value);
    }

    public static synchronized void clear() {
        VALUES.clear();
    }

    static synchronized Map<String, String> snapshot() {
        return new HashMap<String, String>(VALUES);
    }
}
